package com.talreren.zaloggo.core;

import java.util.ArrayList;

/**
 * Upload action for ZALoggo.send. LoggoControlCenter collects the log files for the requested
 * days, sets them here and runs this on its worker thread.
 */
public abstract class SendLogRunnable implements Runnable {

    private ArrayList<String> mFilePaths;

    /**
     * Called on the Loggo worker thread with the absolute paths of the non-empty log files found.
     * The list may be empty.
     */
    public abstract void sendLog(ArrayList<String> filePaths);

    void setFilePaths(ArrayList<String> filePaths) {
        mFilePaths = filePaths;
    }

    @Override
    public void run() {
        sendLog(mFilePaths == null ? new ArrayList<String>() : mFilePaths);
    }
}
