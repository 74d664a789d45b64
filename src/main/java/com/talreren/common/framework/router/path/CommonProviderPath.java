/*
 * Route path strings for provider objects, each a ModuleName prefix followed by "/provider/" and a
 * name. For example, LOGIN_PROVIDER becomes "/module_login/provider/LoginProvider" and IM_PROVIDER
 * becomes "/module_message/provider/IMProvider".
 */
package com.talreren.common.framework.router.path;

/**
 * 功能描述：通用 provider
 */
public interface CommonProviderPath {

    String MY_BASIC_PROFILE_CACHE_PROVIDER = ModuleName.BUSINESS + "/provider/MyBasicProfileCacheProvider";

    String LOGIN_PROVIDER = ModuleName.LOGIN + "/provider/LoginProvider";

    String IM_PROVIDER = ModuleName.MESSAGE + "/provider/IMProvider";

    String ACCOUNT_PROVIDER = ModuleName.BUSINESS + "/provider/AccountProvider";

    String COMMON_PROVIDER = ModuleName.ZA_APP + "/provider/CommonProvider";

    String LIVE_PROVIDER = ModuleName.LIVE + "/provider/LiveProvider";

    String ACTIVITY_CALLBACK_PROVIDER = ModuleName.ZA_APP + "/provider/ActivityCallbackProvider";
}
