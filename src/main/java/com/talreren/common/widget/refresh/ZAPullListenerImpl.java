package com.talreren.common.widget.refresh;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;

/**
 * Pull listener for {@link ZARefreshLayout#setZARefreshListener}: every step does nothing unless
 * overridden, so a screen overrides only onRefresh / onLoadMore (and any other step it needs).
 */
public class ZAPullListenerImpl extends RefreshListenerAdapter {
}
