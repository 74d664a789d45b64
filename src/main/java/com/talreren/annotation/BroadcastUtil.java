package com.talreren.annotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process broadcasts between pages.
 * <p>
 * {@link #sendBroadcast} sends a local broadcast (LocalBroadcastManager) whose action is the given
 * string and whose extras are the given bundle.
 * <p>
 * {@link #register(Object)} looks for the host's receiver class, named after the host class with
 * the suffix {@code $$BroadcastReceiver} in the same package (for example
 * {@code CropAvatarActivity$$BroadcastReceiver}); the host's superclasses are tried too. The
 * receiver is built through its one-argument constructor taking the host. Such a receiver checks
 * the action itself and ignores the ones it does not handle, so every broadcast sent through this
 * class is handed to it on the main thread, after the LocalBroadcastManager receivers. A host with
 * no receiver class registers nothing. {@link #unregister(Object)} drops the receiver, and with it
 * the reference to the host.
 */
public class BroadcastUtil {

    private static final String TAG = "BroadcastUtil";

    /**
     * Suffix of the receiver class of a host class.
     */
    private static final String RECEIVER_SUFFIX = "$$BroadcastReceiver";

    /**
     * host -> its receiver. Identity keys, so hosts overriding equals do not collide.
     */
    private static final Map<Object, BroadcastReceiver> RECEIVERS = new IdentityHashMap<>();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static volatile Context sAppContext;

    private BroadcastUtil() {
    }

    /**
     * Registers the receiver class of {@code host}. Calling it twice for one host keeps the first
     * receiver.
     *
     * @return whether the host now has a receiver
     */
    public static boolean register(Object host) {
        if (host == null) {
            return false;
        }
        rememberContext(host);
        synchronized (RECEIVERS) {
            if (RECEIVERS.containsKey(host)) {
                return true;
            }
        }
        BroadcastReceiver receiver = createReceiver(host);
        if (receiver == null) {
            return false;
        }
        synchronized (RECEIVERS) {
            if (!RECEIVERS.containsKey(host)) {
                RECEIVERS.put(host, receiver);
            }
        }
        return true;
    }

    /**
     * Drops the receiver of {@code host}; nothing happens when it has none.
     */
    public static void unregister(Object host) {
        if (host == null) {
            return;
        }
        synchronized (RECEIVERS) {
            RECEIVERS.remove(host);
        }
    }

    public static void sendBroadcast(Context context, String action) {
        sendBroadcast(context, null, action);
    }

    /**
     * Sends {@code action} with a copy of {@code bundle} as extras (none when null). A null context
     * falls back to the last context seen here; without any, only the hosts registered here get it.
     */
    public static void sendBroadcast(Context context, Bundle bundle, String action) {
        if (action == null) {
            return;
        }
        if (context != null) {
            rememberContext(context);
        }
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Context target = context != null ? context : sAppContext;
        if (target != null) {
            try {
                LocalBroadcastManager.getInstance(target).sendBroadcast(intent);
            } catch (RuntimeException e) {
                Log.w(TAG, "local broadcast " + action + " failed", e);
            }
        }
        dispatchToHosts(target, intent);
    }

    /**
     * Posts the intent to every registered receiver, each one with its own copy of the intent.
     */
    private static void dispatchToHosts(final Context context, final Intent intent) {
        final List<Map.Entry<Object, BroadcastReceiver>> targets;
        synchronized (RECEIVERS) {
            if (RECEIVERS.isEmpty()) {
                return;
            }
            targets = new ArrayList<>(RECEIVERS.entrySet());
        }
        for (final Map.Entry<Object, BroadcastReceiver> entry : targets) {
            final Object host = entry.getKey();
            final BroadcastReceiver receiver = entry.getValue();
            final Intent copy = new Intent(intent);
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // The host may have been unregistered between sending and delivery.
                    synchronized (RECEIVERS) {
                        if (RECEIVERS.get(host) != receiver) {
                            return;
                        }
                    }
                    Context receiveContext = host instanceof Context ? (Context) host
                            : (context != null ? context : sAppContext);
                    try {
                        receiver.onReceive(receiveContext, copy);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "receiver of " + host.getClass().getName() + " failed on "
                                + copy.getAction(), e);
                    }
                }
            });
        }
    }

    /**
     * Builds the receiver of the nearest class in the host's hierarchy that has one, or null.
     */
    private static BroadcastReceiver createReceiver(Object host) {
        ClassLoader loader = host.getClass().getClassLoader();
        for (Class<?> cls = host.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            String name = cls.getName();
            if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
                break;
            }
            Class<?> receiverClass;
            try {
                receiverClass = Class.forName(name + RECEIVER_SUFFIX, true,
                        loader != null ? loader : BroadcastUtil.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            } catch (LinkageError e) {
                Log.w(TAG, "receiver class of " + name + " can't be loaded", e);
                continue;
            }
            if (!BroadcastReceiver.class.isAssignableFrom(receiverClass)) {
                continue;
            }
            BroadcastReceiver receiver = instantiate(receiverClass, host);
            if (receiver != null) {
                return receiver;
            }
        }
        return null;
    }

    private static BroadcastReceiver instantiate(Class<?> receiverClass, Object host) {
        for (Constructor<?> constructor : receiverClass.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length == 1 && types[0].isInstance(host)) {
                try {
                    constructor.setAccessible(true);
                    return (BroadcastReceiver) constructor.newInstance(host);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    Log.e(TAG, "can't create " + receiverClass.getName(), e);
                    return null;
                }
            }
        }
        Log.w(TAG, receiverClass.getName() + " has no constructor taking " + host.getClass().getName());
        return null;
    }

    private static void rememberContext(Object object) {
        if (sAppContext != null) {
            return;
        }
        Context context = null;
        if (object instanceof Context) {
            context = (Context) object;
        } else if (object instanceof androidx.fragment.app.Fragment) {
            context = ((androidx.fragment.app.Fragment) object).getContext();
        } else if (object instanceof android.view.View) {
            context = ((android.view.View) object).getContext();
        }
        if (context != null) {
            Context app = context.getApplicationContext();
            sAppContext = app != null ? app : context;
        }
    }
}
