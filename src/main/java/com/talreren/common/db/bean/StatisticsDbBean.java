package com.talreren.common.db.bean;

/**
 * One statistics record waiting for upload, stored in table STATISTICS_DB_BEAN. json is the
 * record's toString() text, entityType its type key.
 */
public class StatisticsDbBean {

    /** 主键 */
    public Long id;
    /** 登录用户ID，0 表示未知 */
    public long loginUserId;
    /** 点位类型 */
    public String entityType;
    /** 点位json */
    public String json;

    public StatisticsDbBean(Long id, long loginUserId, String entityType, String json) {
        this.id = id;
        this.loginUserId = loginUserId;
        this.entityType = entityType;
        this.json = json;
    }

    public StatisticsDbBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getLoginUserId() {
        return this.loginUserId;
    }

    public void setLoginUserId(long loginUserId) {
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
