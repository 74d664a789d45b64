/*
 * Path prefixes that the route constants are built on. Each starts with a slash, and each appended
 * segment in those constants starts with one too, so the joined paths keep single separators.
 */
package com.talreren.common.framework.router.path;

/**
 * 功能描述：模块名
 */
public interface ModuleName {

    String ZA_APP = "/app";

    String LOGIN = "/module_login";

    String COMMON = "/module_common";

    String MINE = "/module_mine";

    String MESSAGE = "/module_message";

    String RECOMMEND = "/module_recommend";

    String LIVE = "/module_live";

    String BUSINESS = "/business";

    String CERTIFICATION = "/module_certification";
}
