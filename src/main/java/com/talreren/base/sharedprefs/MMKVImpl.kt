/*
 * Exposes BaseMMKVImpl under this name with the same group and key, overriding nothing.
 */
package com.talreren.base.sharedprefs

class MMKVImpl constructor(selfGroup: String, encryptKey: String = "") : BaseMMKVImpl(selfGroup, encryptKey)
