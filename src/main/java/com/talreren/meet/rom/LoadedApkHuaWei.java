package com.talreren.meet.rom;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Works around the receiver limit of Huawei (EMUI) ROMs: their LoadedApk keeps a
 * "ReceiverResource" that throws once an app registers too many broadcast receivers, unless the
 * package is on its white list. This adds the app's package to that white list by reflection.
 * <p>
 * On other ROMs the fields are not there and nothing changes; every failure is swallowed.
 */
public class LoadedApkHuaWei {

    private static final String TAG = "LoadedApkHuaWei";

    private LoadedApkHuaWei() {
    }

    /**
     * @return whether the package is now on the white list
     */
    public static boolean hookHuaWeiVerifier(Application application) {
        if (application == null) {
            return false;
        }
        try {
            Object loadedApk = readField(Application.class, application, "mLoadedApk");
            if (loadedApk == null) {
                return false;
            }
            Object receiverResource = readField(loadedApk.getClass(), loadedApk, "mReceiverResource");
            if (receiverResource == null) {
                return false;
            }
            return addToWhiteList(receiverResource, application);
        } catch (Throwable t) {
            Log.w(TAG, "hook failed", t);
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean addToWhiteList(Object receiverResource, Context context) throws Exception {
        Field field = findField(receiverResource.getClass(), "mWhiteList");
        if (field == null) {
            return false;
        }
        field.setAccessible(true);
        Object whiteList = field.get(receiverResource);
        String packageName = context.getPackageName();
        if (whiteList instanceof List) {
            // newer EMUI: List<String>
            List<Object> list = (List<Object>) whiteList;
            if (!list.contains(packageName)) {
                list.add(packageName);
            }
            return true;
        }
        if (whiteList instanceof String[]) {
            // older EMUI: String[]
            String[] old = (String[]) whiteList;
            for (String name : old) {
                if (packageName.equals(name)) {
                    return true;
                }
            }
            String[] grown = new String[old.length + 1];
            System.arraycopy(old, 0, grown, 0, old.length);
            grown[old.length] = packageName;
            field.set(receiverResource, grown);
            return true;
        }
        return false;
    }

    private static Object readField(Class<?> cls, Object target, String name) throws IllegalAccessException {
        Field field = findField(cls, name);
        if (field == null) {
            return null;
        }
        field.setAccessible(true);
        return field.get(target);
    }

    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // try the superclass
            }
        }
        return null;
    }
}
