/*
 * Generic one-method callback that hands a value of type T to its implementer.
 */
package com.talreren.meet.mine.interf

interface DialogCallback<T> {
    fun callback(model:T)
}
