/*
 * Route path constants for service providers looked up through the router, added to the ones
 * inherited from CommonProviderPath; each value is a group-prefixed path string.
 */
package com.talreren.business.path;

import com.talreren.common.framework.router.path.CommonProviderPath;

public interface ProviderPath extends CommonProviderPath {
    String MINE_PROVIDER = "/module_mine/provider/MyProfileProvider";
    String CERTIFICATION_PROVIDER = "/module_certification/provider/CertificationProvider";
    String PROFILE_PROVIDER = "/module_recommend/provider/ProfileProvider";
    /**
     * 打开系统推送引导
     */
    String PUSH_GUIDE_PROVIDER = "/app/provider/OpenSysPushDialogView";
    /**
     * APP 模块
     */
    String APP_PROVIDER = "/app/provider/appProvider";
}
