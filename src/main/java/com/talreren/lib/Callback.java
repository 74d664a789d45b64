package com.talreren.lib;

/**
 * Listener that ZACodeManager.setListener keeps.
 */
public interface Callback {
}
