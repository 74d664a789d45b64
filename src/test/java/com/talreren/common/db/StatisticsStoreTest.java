package com.talreren.common.db;

import static org.junit.Assert.assertTrue;

import com.talreren.common.db.bean.StatisticsDbBean;
import com.talreren.common.db.dao.DataStatisticsDao;
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter;
import com.talreren.common.statistics.unified.entity.UnifiedStatisticsUploadEntity;
import com.talreren.host.ServerAccounts;
import com.talreren.host.ServerTestBase;
import com.talreren.recommend.CardSteps;

import java.time.Duration;

import org.junit.Test;

/**
 * Job Q6: an event the app caches is written to its statistics table (greenDAO) until the upload timer sends it to
 * log/logToReport.do; after the upload its row is gone.
 */
public class StatisticsStoreTest extends ServerTestBase {

    @Test
    public void aCachedEventWaitsInTheDatabaseUntilItIsSent() throws Exception {
        CardSteps.register(new ServerAccounts(server), "Bea");
        CardSteps.logInToCard(host, server, "Bea");
        UnifiedStatisticsReporter.createReport().setResourceKey("meet_like_like").setAccessPoint(1).cacheData();
        assertTrue(host.waitUntil(() -> stored("meet_like_like") == 1, 10000));
        host.settle(Duration.ofSeconds(21)); // the upload timer's 20 seconds
        assertTrue(host.waitUntil(() -> server.logCount("meet_like_like") == 1 && stored("meet_like_like") == 0, 20000));
    }

    private static int stored(String key) {
        int n = 0;
        for (StatisticsDbBean b : new DataStatisticsDao().getBeanList(UnifiedStatisticsUploadEntity.class, null)) {
            if (b.json.contains(key)) n++;
        }
        return n;
    }
}
