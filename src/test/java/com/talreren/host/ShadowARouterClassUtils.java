/*
 * Stands in for ARouter's ClassUtils under Robolectric: getFileNameByPackageName asks the class
 * loader for every class path root holding the package, then lists the class files directly in it,
 * from a directory or a jar, as fully qualified names.
 */
package com.talreren.host;

import android.content.Context;
import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: ARouter finds its generated route classes by reading the APK's dex files, which don't exist under
 * Robolectric; this lists them from the JVM class path instead.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowARouterClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        // Each class path root that has this package yields one URL, so classes split across build
        // directories and jars are all gathered into the one set.
        Enumeration<URL> urls = ShadowARouterClassUtils.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.toURI()).list();
                if (files != null) {
                    for (String f : files) {
                        // Drops the six characters of ".class": "Foo.class" becomes packageName +
                        // ".Foo"; nested classes such as "Foo$1.class" are kept too.
                        if (f.endsWith(".class")) names.add(packageName + "." + f.substring(0, f.length() - 6));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        // No further slash after the package prefix keeps only direct members:
                        // with path "a/b", "a/b/C.class" is kept and "a/b/c/D.class" is not.
                        if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0) {
                            names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        // Empty when no root holds the package.
        return names;
    }
}
