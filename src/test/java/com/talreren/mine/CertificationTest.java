package com.talreren.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talreren.host.ServerTestBase;

import org.junit.Test;

/** Job I1: certification gets its order from the server, the face SDK (no camera) fails to its page; still uncertified. */
public class CertificationTest extends ServerTestBase {

    @Test
    public void certificationRunsToItsFailurePage() throws Exception {
        MineSteps.openMineTab(host, server);
        MineSteps.openProfile(host, server);
        host.click(R.id.cl_root);
        assertTrue(host.waitUntil(() -> server.logCount("verify/submit.do -> member 10001: ok") == 1
                && host.visibleTexts().contains("Verification failed"), 30000));
        host.clickText("OK");
        assertEquals("Face verification needs a camera", host.lastToast());
        assertEquals(0, server.logCount("verify/faceVerifyComplete.do"));
        assertTrue(host.visibleTexts().contains("认证你的头像照片"));
    }
}
