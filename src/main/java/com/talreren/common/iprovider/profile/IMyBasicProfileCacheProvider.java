/*
 * Deprecated ARouter provider contract for fetching the signed-in user's BasicProfileEntity from
 * the server, writing it into a cache, refreshing that cache and clearing it.
 */
package com.talreren.common.iprovider.profile;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talreren.common.framework.network.ZANetworkCallback;
import com.talreren.common.framework.network.ZAResponse;

/**
 * Desc : 用户头像缓存以及其他信息缓存接口
 */
@Deprecated
public interface IMyBasicProfileCacheProvider extends IProvider {
    void getMyBasicProfileFromServer(ZANetworkCallback<ZAResponse<BasicProfileEntity>> callback);

    void updateCache(BasicProfileEntity entity);

    void updateMyBasicProfileFromServer();

    void clear();
}
