/*
 * Checks DnsIpCache's timing rules through its setters. A cached failure reports isGetIpFail until
 * the max cache time drops to 0. A good address list survives a later empty success and makes no
 * listener call while fresh. With max time 0, the cached addresses read back as null.
 */
package com.talreren.common.framework.network.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DnsIpCacheTest {

    @Test
    public void failureBlocksUntilItExpiresAndSuccessRefreshesEarly() throws Exception {
        DnsIpCache cache = new DnsIpCache();
        cache.setCacheFailValue();
        assertTrue(cache.isGetIpFail());

        cache.setCacheMaxTime(0);
        assertFalse("an expired failure lets the caller resolve again", cache.isGetIpFail());

        List<String> asked = new ArrayList<>();
        cache.setListener(asked::add);
        cache.setCacheMaxTime(60_000);
        InetAddress ip = InetAddress.getByAddress("api.server.example", new byte[]{127, 0, 0, 1});
        cache.setCacheSuccessValue("api.server.example", Collections.singletonList(ip));
        // An empty list right after a good one does not replace it, as the next assert expects.
        cache.setCacheSuccessValue("api.server.example", Collections.emptyList());
        assertEquals(Collections.singletonList(ip), cache.getCacheValue());
        assertTrue("no early refresh while fresh", asked.isEmpty());

        cache.setCacheMaxTime(0);
        assertNull("expired addresses are dropped", cache.getCacheValue());
    }
}
