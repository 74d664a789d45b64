/*
 * One service route path, resolving to "/app/service/LocalClientService".
 */
package com.talreren.common.framework.router.path;

/**
 * 功能描述：通用 service
 */
public interface CommonServicePath {

    String LOCAL_CLIENT_SERVICE = ModuleName.ZA_APP + "/service/LocalClientService";
}
