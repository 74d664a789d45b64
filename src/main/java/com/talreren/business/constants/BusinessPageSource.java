package com.talreren.business.constants;

/**
 * Base of the pages' visit-source constants.
 */
public interface BusinessPageSource {
}
