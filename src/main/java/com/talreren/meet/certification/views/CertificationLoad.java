/*
 * Finds or attaches a headless CertificationFragment on the host's fragment manager and forwards
 * certification requests to it. An activity uses its support manager and a fragment uses its child
 * manager, so the helper fragment is scoped to that host. The fragment lookup is deferred behind a
 * lazy holder until startCertificate first runs.
 */
package com.talreren.meet.certification.views;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talreren.business.certification.CertificationCallback;

public class CertificationLoad {

    private final static String TAG = CertificationLoad.class.getSimpleName();

    /**
     * Set in the constructor; it resolves the fragment at most once per CertificationLoad
     * instance.
     */
    Lazy<CertificationFragment> certificationFragmentLazy;

    public CertificationLoad(FragmentActivity activity) {
        this.certificationFragmentLazy = getLazySingleton(activity.getSupportFragmentManager());
    }

    public CertificationLoad(Fragment fragment) {
        this.certificationFragmentLazy = getLazySingleton(fragment.getChildFragmentManager());
    }

    @FunctionalInterface
    public interface Lazy<V> {

        V get();
    }

    /**
     * The holder captures the manager and caches the result; get is synchronized so two threads
     * cannot both attach a fragment through the same holder.
     */
    private Lazy<CertificationFragment> getLazySingleton(final FragmentManager fragmentManager) {
        return new Lazy<CertificationFragment>() {
            private CertificationFragment certificationFragment;

            @Override
            public synchronized CertificationFragment get() {
                if (certificationFragment == null) {
                    certificationFragment = getCertificationFragment(fragmentManager);
                }
                return certificationFragment;
            }
        };
    }

    private CertificationFragment getCertificationFragment(FragmentManager fragmentManager) {
        CertificationFragment certificationFragment = findCertificationFragment(fragmentManager);
        // An existing fragment found under TAG is reused, so only the first certification on a
        // host adds one.
        boolean isNewInstance = certificationFragment == null;
        if (isNewInstance) {
            certificationFragment = CertificationFragment.newInstance();
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state. executePendingTransactions then runs the transaction at once, so the fragment
            // is attached before startCertificate is called and a later findFragmentByTag finds
            // it.
            fragmentManager.beginTransaction().add(certificationFragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return certificationFragment;
    }

    private CertificationFragment findCertificationFragment(FragmentManager fragmentManager) {
        return (CertificationFragment) fragmentManager.findFragmentByTag(TAG);
    }

    public void startCertificate(CertificationCallback certificationCallback) {
        CertificationFragment certificationFragment = certificationFragmentLazy.get();
        certificationFragment.startCertificate(certificationCallback);
    }
}
