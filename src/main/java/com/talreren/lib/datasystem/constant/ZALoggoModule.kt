/*
 * Defines two compile-time module name constants, framework and page.
 */
package com.talreren.lib.datasystem.constant

object ZALoggoModule {

    const val MODULE_FRAMEWORK = "framework"
    const val MODULE_PAGE = "page"


}
