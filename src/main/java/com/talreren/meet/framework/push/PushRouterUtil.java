/*
 * Routes a push payload through ZARouter using its direct type, member id, extra parameters and
 * URL, and marks the route as coming from a push.
 */
package com.talreren.meet.framework.push;

import android.content.Context;

import com.talreren.business.push.PushDataEntity;
import com.talreren.business.router.ZARouter;
import com.talreren.common.framework.router.constants.RouterFromType;

/**
 * 推送消息通用跳转
 *
 */
public class PushRouterUtil {

    private PushRouterUtil() {

    }

    /**
     * A null entity does nothing.
     */
    public static void route(Context context, PushDataEntity pushDataEntity, String sourceData, boolean isRemoteOrWakeUp) {
        if (pushDataEntity == null) {
            return;
        }
        //跳转
        ZARouter.build().type(pushDataEntity.directType)
                .objectID(pushDataEntity.memberId)
                .extParams(pushDataEntity.params)
                .routerFromType(RouterFromType.PUSH)
                .url(pushDataEntity.urlString)
                .router(context);
    }
}
