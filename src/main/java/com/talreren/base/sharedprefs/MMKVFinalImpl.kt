/*
 * Supplies BaseMMKVImpl with a pre-put check that passes only for keys not yet present.
 */
package com.talreren.base.sharedprefs

class MMKVFinalImpl constructor(selfGroup: String, encryptKey: String = "") : BaseMMKVImpl(selfGroup, encryptKey) {

    override val verifyBeforePut: (key: String) -> Boolean = { key -> !containsKey(key) }
}
