/*
 * Finds implementation class names in every resource named "META-INF/services/" plus the
 * interface's binary name that the thread's context class loader can see. Each resource
 * contributes one name per non-blank trimmed line. loadClass turns those names into Class objects,
 * and load also instantiates each one. Any failing resource or name is printed and skipped, so the
 * result holds only what succeeded and may be empty.
 */
package com.talreren.common.framework.service_loader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public class ZAServiceLoader {

    private final static String PREFIX = "META-INF/services/";

    public static <T> Set<Class<T>> loadClass(Class<T> service) {
        // The same context class loader is used both to find the descriptor resources and to load
        // the classes they name, so both steps see one class path.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        Set<String> ret = getServiceName(service, classLoader);
        Set<Class<T>> retClasses = new HashSet<>();
        for (String name : ret) {
            try {
                //没有迭代切换两次 classloader
                Class<T> cls = (Class<T>) classLoader.loadClass(name);
                retClasses.add(cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retClasses;
    }

    private static <T> Set<String> getServiceName(Class<T> service, ClassLoader classLoader) {
        String fullName = PREFIX + service.getName();
        // A set, so a class listed in several descriptor files, or listed twice in one file, is
        // loaded only once.
        HashSet ret = new HashSet<String>();
        try {
            Enumeration<URL> urls = classLoader.getResources(fullName);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                load(url, ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static <T> Set<T> load(Class<T> service) {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        Set<String> ret = getServiceName(service, classLoader);
        Set<T> retT = new HashSet<>();
        for (String name : ret) {
            try {
                //没有迭代切换两次 classloader
                Class<T> cls = (Class<T>) classLoader.loadClass(name);
                // Needs an accessible no-argument constructor; if there is none, the exception is
                // caught and that entry is left out of the result.
                T object = cls.newInstance();
                retT.add(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retT;
    }

    private static void load(URL url, Set<String> set) throws Exception {
        BufferedReader reader = null;
        InputStream is = null;
        try {
            is = url.openStream();
            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line = reader.readLine();
            while (line != null) {
                // Lines are only trimmed, so each whole non-blank line is taken as one class name.
                line = line.trim();
                if (line.length() != 0) {
                    set.add(line);
                }
                line = reader.readLine();
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

}
