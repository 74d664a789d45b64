/*
 * Contract for a stream reader that parses incoming packages, passes them to a listener, and can
 * be paused, resumed and released.
 */
package com.talreren.im.core.io;

import com.talreren.im.core.listener.IMDataPackageReceiveListener;

/**
 * socket数据reader
 */
public interface IDataReader {
    void setIMDataPackageReceiveListener(IMDataPackageReceiveListener IMDataPackageReceiveListener);

    void startReadData() throws Exception;

    void pause();

    void resume();

    void release();
}
