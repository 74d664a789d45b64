/*
 * Passes its weakly held lifecycle provider to a new UseCaseBuilder; a collected provider becomes
 * null, leaving the builder unbound.
 */
package com.talreren.common.framework.use_case;

import com.trello.rxlifecycle3.LifecycleProvider;

import java.lang.ref.WeakReference;

public class UseCaseManager {

    private WeakReference<LifecycleProvider> lifecycleProviderWeakReference;

    public UseCaseManager(LifecycleProvider lifecycleProvider) {
        lifecycleProviderWeakReference = new WeakReference<>(lifecycleProvider);
    }

    public <T> UseCaseBuilder<T> exe(UseCase<T> useCase) {
        UseCaseBuilder<T> builder = new UseCaseBuilder<>();
        builder.setLifecycleProvider(lifecycleProviderWeakReference.get())
                .exe(useCase);
        // Dropping the reference means each manager serves one exe call only.
        lifecycleProviderWeakReference = null;
        return builder;
    }

}
