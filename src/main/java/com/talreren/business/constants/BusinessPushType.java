package com.talreren.business.constants;

/**
 * Push types of the business layer; the app's PushType extends it with its own codes.
 */
public interface BusinessPushType {
}
