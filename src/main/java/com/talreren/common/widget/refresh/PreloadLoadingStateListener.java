package com.talreren.common.widget.refresh;

/**
 * Told true when a refresh or load-more starts and false when it finishes or is cancelled.
 */
public interface PreloadLoadingStateListener {

    void isLoading(boolean loading);
}
