/*
 * Holds the refresh settings and a process-wide shared instance of them. getGlobal chooses, in
 * order, a config passed to setGlobal, an app-provided GlobalRefreshConfig loaded by reflection,
 * or a default built on first use. Callers can change a copy made with clone without touching the
 * shared one.
 */
package com.talreren.lib.zaui.refresh

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.talreren.lib.zaui.refresh.widget.DefaultBody
import com.talreren.lib.zaui.refresh.widget.DefaultFooter
import com.talreren.lib.zaui.refresh.widget.LoadView

/**
 * 配置项
 */
@Suppress("UNCHECKED_CAST")
open class RefreshConfig : Cloneable {
    /**
     * 主题颜色，默认是黑色
     */
    var themeColor = Color.BLACK

    /**
     * 下拉触发的距离，默认是0
     */
    var dragDistance = 0

    /**
     * 起始的页码，默认是1，如果你是从0开始则可以更改为这个
     */
    var initPage = 1

    /**
     * 自定义的body和footer，class必须拥有无参数的构造函数，如果你使用混淆，请记得不要混淆
     */
    var bodyViewClass: Class<out LoadView> = DefaultBody::class.java
    var footerViewClass: Class<out LoadView> = DefaultFooter::class.java

    /**
     * 使用应用的colorAccent作为主题颜色
     */
    fun useColorAccent(context: Context) {
        try {
            // Reads the app's generated colorAccent resource id by reflection. If the class or
            // field is missing, the exception is only printed and themeColor keeps its previous
            // value.
            themeColor = ContextCompat.getColor(context, Class.forName(context.packageName + ".R\$color")
                .getField("colorAccent").getInt(null))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 较大的拖拽距离
     */
    fun useLargeDragDistance(context: Context) {
        // Density is multiplied before truncating, so 2.75 gives 2.75 * 96 = 264 px.
        dragDistance = (context.resources.displayMetrics.density * 96).toInt()
    }

    /**
     * 克隆
     */
    public override fun clone(): RefreshConfig {
        // Builds a fresh RefreshConfig instead of calling super.clone, so the copy is always the
        // base type with only these five fields copied.
        return RefreshConfig().also {
            it.themeColor = themeColor
            it.dragDistance = dragDistance
            it.initPage = initPage

            it.bodyViewClass = bodyViewClass
            it.footerViewClass = footerViewClass
        }
    }

    companion object {
        private var sGlobal: RefreshConfig? = null
        private var sGlobalDefault: RefreshConfig? = null

        /**
         * 替换默认创建的配置
         */
        @JvmStatic
        fun setGlobal(config: RefreshConfig) {
            sGlobal = config
        }

        /**
         * 获取全局的配置
         */
        @JvmStatic
        fun getGlobal(context: Context? = null): RefreshConfig {
            // A failed lookup leaves sGlobal null, so each later call that has a context tries the
            // reflective lookup again.
            if (sGlobal == null && context != null) {
                sGlobal = createGlobalCustom(context)
            }
            return sGlobal ?: sGlobalDefault.let {
                if (it == null) {
                    // The default is built only once, with whatever context this first call had.
                    // If that context was null, the theme stays black even when later calls pass a
                    // context.
                    sGlobalDefault = createDefault(context)
                }
                sGlobalDefault!!
            }
        }

        /**
         * 创建默认的配置
         */
        @JvmStatic
        fun createDefault(context: Context? = null) = RefreshConfig().also {
            if (context != null) {
                it.useColorAccent(context)
            }
        }

        /**
         * 创建自定义的配置
         */
        @Suppress("NewApi")
        @JvmStatic
        private fun createGlobalCustom(context: Context) = try {
            // Needs a public no-argument constructor. A missing class, or a class that is not a
            // RefreshConfig, both end in null.
            Class.forName(context.packageName + ".GlobalRefreshConfig")
                .newInstance() as RefreshConfig
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
