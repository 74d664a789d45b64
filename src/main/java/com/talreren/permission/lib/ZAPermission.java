/*
 * Builds a permission request step by step and reports the outcome through two Action callbacks.
 * permission() collects names, and start() maps them to what the running system knows and checks
 * each one. If none is missing, the granted callback runs at once. Otherwise a RequestFragment is
 * added to the host's fragment manager with the missing list. That fragment launches the system
 * dialog once it is started, works out which entries were refused, removes itself and hands that
 * list back to start(), which picks the callback through dispatch(). normalize() and isGranted()
 * are also used by the static hasPermissions() check.
 */
package com.talreren.permission.lib;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talreren.permission.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runtime permission requests:
 * <pre>
 * ZAPermission.with(activity).permission(PermissionGroup.CAMERA)
 *         .onGranted(action).onDenied(action).start();
 * </pre>
 * onGranted gets all requested permissions when every one is granted; otherwise onDenied gets the
 * ones refused. Before Android 6 everything counts as granted. The request runs through a
 * headless fragment added to the activity (or to the fragment's child fragments); results come on
 * the main thread.
 * <p>
 * Storage permissions are mapped to what the running system grants: no WRITE_EXTERNAL_STORAGE
 * from Android 11 (it has no effect there), and READ_MEDIA_IMAGES / READ_MEDIA_VIDEO instead of
 * READ_EXTERNAL_STORAGE from Android 13.
 */
public class ZAPermission {

    private static final String TAG = "ZAPermission";
    private static final String FRAGMENT_TAG = "za_permission_request_";

    /**
     * Shared by every request and increased each time start() adds a fragment, so the fragments
     * get distinct tags such as za_permission_request_1, then za_permission_request_2.
     */
    private static int sRequestCounter = 0;

    /**
     * Exactly one of mActivity and mFragment is non-null, depending on which with() overload
     * created the instance; start() chooses the host by which one is set.
     */
    private final FragmentActivity mActivity;
    private final Fragment mFragment;
    /**
     * Kept in insertion order with no duplicates or nulls, because permission() filters them out.
     */
    private final List<String> mPermissions = new ArrayList<>();
    private Action mGranted;
    private Action mDenied;

    private ZAPermission(FragmentActivity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static ZAPermission with(FragmentActivity activity) {
        return new ZAPermission(activity, null);
    }

    public static ZAPermission with(Fragment fragment) {
        return new ZAPermission(null, fragment);
    }

    /**
     * Adds permissions to request (Manifest.permission names, or a {@link PermissionGroup}).
     */
    public ZAPermission permission(String... permissions) {
        // A null varargs array is ignored and null entries are skipped, so this call never fails
        // on null input.
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null && !mPermissions.contains(permission)) {
                    mPermissions.add(permission);
                }
            }
        }
        return this;
    }

    public ZAPermission onGranted(Action granted) {
        mGranted = granted;
        return this;
    }

    public ZAPermission onDenied(Action denied) {
        mDenied = denied;
        return this;
    }

    /**
     * Starts the request. Permissions already granted are reported right away without asking.
     */
    public void start() {
        // A fragment that is not attached has no context, and then the request is dropped
        // silently: neither callback runs.
        Context context = mActivity != null ? mActivity : (mFragment != null ? mFragment.getContext() : null);
        if (context == null) {
            return;
        }
        // requested is what gets reported on success; missing is the part of it still to ask for.
        // For example, STORAGE on Android 13 becomes READ_MEDIA_IMAGES and READ_MEDIA_VIDEO; if
        // only images is already granted, missing holds just the video permission.
        final List<String> requested = normalize(mPermissions);
        final List<String> missing = new ArrayList<>();
        for (String permission : requested) {
            if (!isGranted(context, permission)) {
                missing.add(permission);
            }
        }
        // Nothing to ask for, so onGranted gets the whole normalized list. An empty request also
        // ends here, with an empty list.
        if (missing.isEmpty()) {
            dispatch(requested, Collections.<String>emptyList());
            return;
        }
        // Only a fragment that is added may use its child fragment manager. An
        // IllegalStateException while getting a manager is treated like having no host.
        FragmentManager manager = null;
        try {
            if (mActivity != null) {
                manager = mActivity.getSupportFragmentManager();
            } else if (mFragment.isAdded()) {
                manager = mFragment.getChildFragmentManager();
            }
        } catch (IllegalStateException e) {
            manager = null;
        }
        // Without a live manager no dialog can be shown, so every missing permission goes to
        // onDenied.
        if (manager == null || manager.isDestroyed()) {
            Log.w(TAG, "no host to request " + missing);
            dispatch(Collections.<String>emptyList(), missing);
            return;
        }
        RequestFragment request = new RequestFragment();
        // The callback closes over requested, so on full success onGranted also receives the
        // permissions that were granted earlier, not only those just asked for.
        request.setRequest(missing, new RequestFragment.Callback() {
            @Override
            public void onResult(List<String> denied) {
                if (denied.isEmpty()) {
                    dispatch(requested, denied);
                } else {
                    dispatch(Collections.<String>emptyList(), denied);
                }
            }
        });
        // commitAllowingStateLoss lets the fragment be added even after the host has saved its
        // state; the dialog itself is launched later, from the fragment's onStart.
        manager.beginTransaction()
                .add(request, FRAGMENT_TAG + (++sRequestCounter))
                .commitAllowingStateLoss();
    }

    /**
     * Only one callback is chosen: onDenied if anything was refused, otherwise onGranted. A null
     * Action means that outcome is ignored, and each callback gets its own new list.
     */
    private void dispatch(List<String> granted, List<String> denied) {
        if (denied.isEmpty()) {
            if (mGranted != null) {
                mGranted.onAction(new ArrayList<>(granted));
            }
        } else if (mDenied != null) {
            mDenied.onAction(new ArrayList<>(denied));
        }
    }

    /**
     * Whether every given permission is granted (always true before Android 6).
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context counts as not granted, while a null or empty permission list counts as
        // granted.
        if (context == null) {
            return false;
        }
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        // Names are normalized first, so STORAGE checks only READ_EXTERNAL_STORAGE on Android 11
        // and 12, and the two media permissions from Android 13.
        for (String permission : normalize(Arrays.asList(permissions))) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the system page of this app, where the user can grant permissions.
     */
    public static void goSettingPage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // If the app details screen cannot be opened, the general settings screen is tried
            // instead; if that fails too, nothing happens.
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(settings);
            } catch (ActivityNotFoundException | SecurityException ignored) {
                // no settings app
            }
        }
    }

    private static boolean isGranted(Context context, String permission) {
        // Before Android 6 permissions are granted at install time, so every name counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permissions as the running system knows them (see the class comment on storage).
     */
    static List<String> normalize(List<String> permissions) {
        // The LinkedHashSet keeps first-seen order and drops duplicates, so READ_MEDIA_IMAGES
        // listed by the caller and also produced from READ_EXTERNAL_STORAGE appears only once.
        Set<String> result = new LinkedHashSet<>();
        for (String permission : permissions) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                continue;
            }
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.add(Manifest.permission.READ_MEDIA_IMAGES);
                result.add(Manifest.permission.READ_MEDIA_VIDEO);
                continue;
            }
            result.add(permission);
        }
        return new ArrayList<>(result);
    }

    /**
     * Headless fragment that asks for the permissions once it is started, reports the result and
     * removes itself. One recreated by the system (its callback gone) just removes itself.
     */
    public static class RequestFragment extends Fragment {

        /**
         * Receives the refused names; the list is empty when everything was granted.
         */
        interface Callback {
            void onResult(List<String> denied);
        }

        private static final String STATE_REQUESTED = "requested";

        private List<String> mRequest;
        private Callback mCallback;
        /**
         * Saved across recreation so that a recreated fragment does not launch the dialog a second
         * time; mRequest and mCallback are not saved.
         */
        private boolean mRequested;

        /**
         * The launcher is registered in a field initializer because the Activity Result API
         * requires registration before the fragment is created.
         */
        private final ActivityResultLauncher<String[]> mLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> onPermissionsResult(result));

        /**
         * The fragment manager needs a public no-argument constructor to recreate the fragment.
         */
        public RequestFragment() {
        }

        /**
         * Must be called before the fragment is added. The list is copied, so later changes by the
         * caller do not reach the request.
         */
        void setRequest(List<String> permissions, Callback callback) {
            mRequest = new ArrayList<>(permissions);
            mCallback = callback;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                mRequested = savedInstanceState.getBoolean(STATE_REQUESTED, false);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // A fragment recreated by the system has neither request nor callback, so it only
            // removes itself.
            if (mCallback == null || mRequest == null) {
                finish();
                return;
            }
            // onStart runs again each time the host returns to the foreground; the flag makes sure
            // the dialog is launched only once.
            if (!mRequested) {
                mRequested = true;
                mLauncher.launch(mRequest.toArray(new String[0]));
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putBoolean(STATE_REQUESTED, mRequested);
        }

        /**
         * The callback is read and then cleared before finish(), so a second result cannot report
         * again.
         */
        private void onPermissionsResult(Map<String, Boolean> result) {
            Callback callback = mCallback;
            List<String> request = mRequest;
            mCallback = null;
            finish();
            if (callback == null || request == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            Context context = getContext();
            for (String permission : request) {
                // Without a context, a name missing from the map counts as denied.
                Boolean granted = result == null ? null : result.get(permission);
                // An empty result (the request was interrupted) counts by the current state.
                boolean ok = granted != null ? granted : (context != null && isGranted(context, permission));
                if (!ok) {
                    denied.add(permission);
                }
            }
            callback.onResult(denied);
        }

        /**
         * Removal goes through the parent manager with state loss allowed. It is skipped when the
         * fragment is no longer added or the manager is destroyed.
         */
        private void finish() {
            if (isAdded()) {
                FragmentManager manager = getParentFragmentManager();
                if (!manager.isDestroyed()) {
                    manager.beginTransaction().remove(this).commitAllowingStateLoss();
                }
            }
        }
    }
}
