package com.talreren.host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Host part: a test of the app against a fresh server replacement, started before each test and stopped after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected ApiServerProcess server;
    protected final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = ApiServerProcess.fresh();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
