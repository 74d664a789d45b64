package com.talreren.base.frame.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talreren.base.R;

import java.util.List;

/**
 * Title activity that hosts a stack of fragments in the container returned by
 * {@link #getFragmentContainerId()}. A started fragment is added above the current one, which is
 * hidden; finishing a fragment shows the one below, and finishing the last one closes the activity.
 */
public abstract class BaseFragmentActivity extends BaseTitleActivity {

    /**
     * Makes every tag unique, so back stack entries can be matched to their fragment.
     */
    private int mFragmentSequence;

    private static final String STATE_FRAGMENT_SEQUENCE = "BaseFragmentActivity:fragmentSequence";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mFragmentSequence = savedInstanceState.getInt(STATE_FRAGMENT_SEQUENCE, mFragmentSequence);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_FRAGMENT_SEQUENCE, mFragmentSequence);
    }

    /**
     * Id of the view that holds the fragments. 0 (the default) uses the window content.
     */
    protected int getFragmentContainerId() {
        return 0;
    }

    private int resolveContainerId() {
        int containerId = getFragmentContainerId();
        return containerId != 0 ? containerId : android.R.id.content;
    }

    /**
     * Creates a fragment of the given class with these arguments and adds it above the current one.
     */
    public void startFragment(Class<? extends Fragment> fragmentClz, Bundle bundle, boolean addToBackStack, boolean showAnim) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), fragmentClz.getName());
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        addFragment(fragment, false, addToBackStack, showAnim);
    }

    /**
     * @param replace        true replaces every fragment in the container; false adds above the
     *                       current one and hides it
     * @param addToBackStack true lets the back key return to the previous state
     * @param showAnim       slide the fragments in and out
     */
    public void addFragment(Fragment fragment, boolean replace, boolean addToBackStack, boolean showAnim) {
        if (fragment == null || isFinishing()) {
            return;
        }
        int containerId = resolveContainerId();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (showAnim) {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                    R.anim.slide_left_in, R.anim.slide_right_out);
        }
        String tag = fragment.getClass().getName() + "#" + (++mFragmentSequence);
        if (replace) {
            transaction.replace(containerId, fragment, tag);
        } else {
            Fragment current = getTopFragment(null);
            if (current != null) {
                transaction.hide(current);
            }
            transaction.add(containerId, fragment, tag);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes a fragment from the stack.
     *
     * @param showAnim   slide it out
     * @param isStartNew true when a new fragment has just been started in its place, so the one
     *                   below stays hidden and the activity stays open
     */
    public void removeFragment(Fragment fragment, boolean showAnim, boolean isStartNew) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment below = getTopFragment(fragment);
        int count = fragmentManager.getBackStackEntryCount();
        if (!isStartNew && count > 0 && fragment.getTag() != null
                && TextUtils.equals(fragmentManager.getBackStackEntryAt(count - 1).getName(), fragment.getTag())) {
            // Popping undoes the add and shows the fragment it hid.
            fragmentManager.popBackStack();
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (showAnim) {
                if (isStartNew) {
                    transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
                } else {
                    transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
            transaction.remove(fragment);
            if (!isStartNew && below != null) {
                transaction.show(below);
            }
            transaction.commitAllowingStateLoss();
        }
        if (!isStartNew && below == null) {
            finish();
        }
    }

    /**
     * The last added fragment in the container that is not hidden, skipping {@code exclude}.
     */
    private Fragment getTopFragment(Fragment exclude) {
        int containerId = resolveContainerId();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment fallback = null;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null || fragment == exclude || !fragment.isAdded() || fragment.getId() != containerId) {
                continue;
            }
            if (!fragment.isHidden()) {
                return fragment;
            }
            if (fallback == null) {
                fallback = fragment;
            }
        }
        return fallback;
    }

    @Override
    public void onBackPressed() {
        // A back stack entry is popped only while a fragment stays below it; with a single
        // fragment left the activity closes instead of showing an empty container (super would
        // pop the entry).
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            Fragment top = getTopFragment(null);
            if (top != null && getTopFragment(top) != null) {
                fragmentManager.popBackStack();
            } else {
                finish();
            }
            return;
        }
        super.onBackPressed();
    }
}
