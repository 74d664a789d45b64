/*
 * Loads a native library through a class loader chosen by the caller, by reflectively calling a
 * non-public Runtime method picked according to the platform level.
 */
package com.talreren.zaloggo.utils;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

/**
 * 工具类
 */

public class Util {
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private Util(){
    }

    /**
     * safe library loader
     */
    public static boolean loadLibrary(String libName, Class clazz) {
        // Stays false unless the reflective call returns normally. A load error thrown inside the
        // invoked method arrives wrapped in InvocationTargetException and is caught, while
        // unchecked exceptions from the lookup are not caught here.
        boolean ret = false;
        try {
            ClassLoader classLoader = clazz.getClassLoader();
            Class<?> runtimeClass = Runtime.getRuntime().getClass();
            // Above level 24 the target is loadLibrary0, which takes the loader first. At level 24
            // and below it is loadLibrary, which takes the name first, so each invoke must keep
            // its own branch's argument order.
            if (Build.VERSION.SDK_INT > 24) {
                Method sdk24_loadLibrary =
                        runtimeClass.getDeclaredMethod("loadLibrary0", ClassLoader.class, String.class);
                sdk24_loadLibrary.setAccessible(true);
                sdk24_loadLibrary.invoke(Runtime.getRuntime(), classLoader, libName);
            } else {
                Method loadLibrary =
                        runtimeClass.getDeclaredMethod("loadLibrary", String.class, ClassLoader.class);
                loadLibrary.setAccessible(true);
                loadLibrary.invoke(Runtime.getRuntime(), libName, classLoader);
            }
            ret = true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
