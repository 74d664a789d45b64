package com.talreren.common.utils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment transactions that tolerate a saved state (they are committed allowing state loss).
 */
public class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Shows {@code fragment} in the container {@code containerId}: it is added when the container
     * is empty, and replaces the fragment shown there otherwise. A fragment already shown there is
     * left as it is.
     */
    public static void addOrReplaceFragment(FragmentManager manager, int containerId, Fragment fragment) {
        if (manager == null || fragment == null || manager.isDestroyed()) {
            return;
        }
        Fragment current = manager.findFragmentById(containerId);
        if (current == fragment && fragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (current == null) {
            transaction.add(containerId, fragment);
        } else {
            transaction.replace(containerId, fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows {@code dialog} under {@code tag}. Nothing happens when the dialog is already added, or
     * when a dialog with the same tag is still showing (a double tap opens one dialog).
     */
    public static void showDialogFragment(FragmentManager manager, DialogFragment dialog, String tag) {
        if (manager == null || dialog == null || manager.isDestroyed()) {
            return;
        }
        if (dialog.isAdded()) {
            return;
        }
        if (tag != null) {
            Fragment existing = manager.findFragmentByTag(tag);
            if (existing != null && existing != dialog && existing.isAdded() && !existing.isRemoving()) {
                return;
            }
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, tag);
        transaction.commitAllowingStateLoss();
    }
}
