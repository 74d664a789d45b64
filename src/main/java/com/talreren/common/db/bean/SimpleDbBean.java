package com.talreren.common.db.bean;

/**
 * One business object stored as json in table SIMPLE_DB_BEAN. entityType is the canonical class
 * name of the object, loginUserId the owner (may be empty).
 */
public class SimpleDbBean {

    /** 主键 */
    public Long id;
    /** 登录用户ID */
    public String loginUserId;
    /** 业务对象类名 */
    public String entityType;
    /** 业务对象json */
    public String json;

    public SimpleDbBean(Long id, String loginUserId, String entityType, String json) {
        this.id = id;
        this.loginUserId = loginUserId;
        this.entityType = entityType;
        this.json = json;
    }

    public SimpleDbBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getEntityType() {
        return this.entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getJson() {
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
