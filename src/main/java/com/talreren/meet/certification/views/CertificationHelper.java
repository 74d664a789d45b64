/*
 * Static entry points that start certification from either an activity or a fragment host, by
 * building a CertificationLoad for that host and forwarding the callback to it.
 */
package com.talreren.meet.certification.views;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talreren.business.certification.CertificationCallback;

public class CertificationHelper {

    /**
     * Each call builds a new CertificationLoad, but the hosting fragment is looked up by its tag
     * and reused, so repeated calls do not stack extra fragments on the same host.
     */
    public static void startCertificate(FragmentActivity activity, CertificationCallback certificationCallback) {
        ZACertificationFactory.create(activity).startCertificate(certificationCallback);
    }

    public static void startCertificate(Fragment activity, CertificationCallback certificationCallback) {
        ZACertificationFactory.create(activity).startCertificate(certificationCallback);
    }

    static class ZACertificationFactory {
        static CertificationLoad create(FragmentActivity activity) {
            return new CertificationLoad(activity);
        }

        static CertificationLoad create(Fragment activity) {
            return new CertificationLoad(activity);
        }
    }
}
