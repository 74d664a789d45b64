// Stand-in for the system-service helpers of Anko (org.jetbrains.anko, anko-commons), not served by any registry.
package org.jetbrains.anko

import android.content.Context
import android.view.inputmethod.InputMethodManager

val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
