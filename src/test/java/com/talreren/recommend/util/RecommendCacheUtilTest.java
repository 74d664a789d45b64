/*
 * Runs the recommendation cache on Robolectric, which supplies the application context and the
 * preferences the cache reads. It checks which member ids fetchDataAndCompare lets through after
 * saveCacheData has marked some as shown.
 */
package com.talreren.recommend.util;

import static org.junit.Assert.assertEquals;

import com.talreren.business.account.AccountManager;
import com.talreren.common.application.BaseApplication;
import com.talreren.base.util.PreferenceUtil;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule D1 rests on: a card shown in the last 24 hours is not shown again; after a day it may be. */
@RunWith(RobolectricTestRunner.class)
public class RecommendCacheUtilTest {

    @Test
    public void cardsShownWithinADayAreDroppedUntilTheDayIsOver() {
        RecommendCacheUtil cache = RecommendCacheUtil.INSTANCE;
        assertEquals(Arrays.asList(1L, 2L), cache.fetchDataAndCompare(Arrays.asList(1L, 2L)));
        cache.saveCacheData(1L);
        assertEquals(Arrays.asList(2L, 3L), cache.fetchDataAndCompare(Arrays.asList(1L, 2L, 3L)));

        String key = "recommend_cache_time" + AccountManager.getInstance().getMemberID();
        // Moves the cache's stored time back 25 hours (90,000,000 ms), past the 24-hour window, so
        // the card saved as shown is let through again.
        PreferenceUtil.saveValue(BaseApplication.getContext(), key, System.currentTimeMillis() - 25 * 3600_000L);
        assertEquals(Arrays.asList(1L, 2L), cache.fetchDataAndCompare(Arrays.asList(1L, 2L)));
    }

    @Test
    public void anEmptyServerListKeepsTheCardsShownBefore() {
        RecommendCacheUtil cache = RecommendCacheUtil.INSTANCE;
        cache.fetchDataAndCompare(Arrays.asList(1L, 2L));
        cache.saveCacheData(1L);
        // An empty list from the server returns empty but does not clear the record, so the next
        // fetch drops 1 as well as 2.
        assertEquals(Collections.emptyList(), cache.fetchDataAndCompare(Collections.emptyList()));
        cache.saveCacheData(2L);
        assertEquals(Arrays.asList(3L), cache.fetchDataAndCompare(Arrays.asList(1L, 2L, 3L)));
    }
}
