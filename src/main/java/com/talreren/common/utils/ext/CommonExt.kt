/*
 * Extension helpers that reorder or prune a list around one element, show a short toast, and find
 * the first matching element together with its index. The move helpers remove the element first
 * and then insert it, so it ends up in the list once even if it was absent before, and a null
 * element leaves the list untouched.
 */
package com.talreren.common.utils.ext

import android.util.Pair
import android.view.View
import android.widget.Toast
import com.talreren.base.util.ZAArray
import com.talreren.common.application.BaseApplication
import java.util.ArrayList

/**
 * 将list中某一个元素放到list第一位
 */
fun <T> java.util.ArrayList<T>.moveToFirst(bean: T?) {
    if (bean != null) {
        // ArrayList.remove drops only the first equal element, so a later duplicate stays in
        // place.
        this.remove(bean)
        this.add(0, bean)
    }
}

/**
 * 将list中某一个元素放到list第一位
 */
fun <T> ZAArray<T>.moveToFirst(bean: T?) {
    if (bean != null) {
        this.remove(bean)
        this.add(0, bean)
    }
}

fun <T> ZAArray<T>.moveToSecond(bean: T?) {
    if (bean != null) {
        this.remove(bean)
        // Index 1 is used only when something is left; for [b], removing b empties the list and b
        // goes back at 0.
        this.add(if (isEmpty()) 0 else 1, bean)
    }
}

fun <T> ZAArray<T>.moveToIndex(bean: T?, index: Int) {
    if (bean != null) {
        this.remove(bean)
        // A size cap makes an oversized index append: with size 3, index 5 inserts at 3.
        this.add(index.coerceAtMost(size), bean)
    }
}

fun <T> ArrayList<T>.clearAllNotIncludedThisOne(bean: T?) {
    if (bean != null) {
        this.clear()
        this.add(bean)
    }
}

fun <T> ZAArray<T>.clearAllNotIncludedThisOne(bean: T?) {
    if (bean != null) {
        this.clear()
        this.add(bean)
    }
}


/**
 * Uses the application context rather than the view's own, and returns the shown Toast.
 */
fun View.toast(text: CharSequence) =
    Toast.makeText(
        BaseApplication.getContext(),
        text,
        Toast.LENGTH_SHORT
    )
        .apply { show() }


fun <T> Iterable<T>.findPair(predicate: (T) -> Boolean): Pair<Int, T>? {
    var index = 0
    for (element in this) {
        if (predicate(element)) return Pair.create(index, element)
        index++
    }
    return null
}

fun <T> Iterable<T>.findPairFromIndex(fromIndex: Int = 0, predicate: (T) -> Boolean): Pair<Int, T>? {
    // Indices count from the start of the iteration, as in findPair.
    for (index in fromIndex until count()) {
        val element = elementAt(index)
        if (predicate(element)) return Pair.create(index, element)
    }
    return null
}
