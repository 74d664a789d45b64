/*
 * Leaves the app through implicit ACTION_VIEW intents, either to an app's store details page,
 * optionally in one given store app, or to a URL, and checks whether a package is installed.
 */
package com.talreren.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

object MarketUtil {

    /**
     * Gathers the names of installed packages from the PackageManager and returns true only when
     * packageName is among them.
     */
    fun isAvailable(context: Context, packageName: String?): Boolean {
        val packageManager = context.packageManager
        val packages = packageManager.getInstalledPackages(0)
        val names = arrayListOf<String>()
        if (packages != null) {
            for (i in packages.indices) {
                val packName = packages[i].packageName
                names.add(packName)
            }
        }
        return names.contains(packageName)
    }

    /**
     * 跳转到商店的某个应用详情
     *
     * @param appPkg    要跳转的应用包名
     * @param marketPkg 商店包名
     */
    fun launchAppDetail(mContext: Context, appPkg: String, marketPkg: String?) {
        try {
            // An empty app package returns at once; any failure while starting the activity is
            // caught and printed, not thrown.
            if (TextUtils.isEmpty(appPkg)) {
                return
            }
            val uri: Uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg)
            }
            // NEW_TASK lets a non-Activity context start the store screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun brower(context: Context, url: String) {
        val uri: Uri = Uri.parse(url)
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

}
