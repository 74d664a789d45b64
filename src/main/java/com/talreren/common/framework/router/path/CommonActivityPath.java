/*
 * Route path strings for screens, each made by appending a module-relative path to a ModuleName
 * prefix. For example, MAIN_ACTIVITY resolves to "/app/main/MainActivity" and LOGIN_ACTIVITY to
 * "/module_login/login/LoginActivity".
 */
package com.talreren.common.framework.router.path;

/**
 * 功能描述: 各个模块界面
 */
public interface CommonActivityPath {

    //登录页面
    String LOGIN_ACTIVITY = ModuleName.LOGIN + "/login/LoginActivity";

    //注册页面
    String REGISTER_ACTIVITY = ModuleName.LOGIN + "/login/RegisterActivity";

    //MainActivity
    String MAIN_ACTIVITY = ModuleName.ZA_APP + "/main/MainActivity";

    String BASE_HTML_ACTIVITY = ModuleName.COMMON + "/web/BaseHtmlActivity";

    String EMOTIONS_ANALYSIS = ModuleName.ZA_APP + "/web/EmotionsAnalysisHtmlActivity";

    //腾讯云标准版路由
    String TENCENT_CLOUD_FACE_ROUTER = ModuleName.CERTIFICATION + "/tencentfacelive/TencentCloudFaceRouter";
}
