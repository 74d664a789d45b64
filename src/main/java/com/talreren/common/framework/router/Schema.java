/*
 * Scheme and authority prefix that route host paths are appended to.
 */
package com.talreren.common.framework.router;

/**
 * 路由跳转使用的 Schema
 */

public interface Schema {
    String NAME = "za://emotion.qyh.talreren.com";

}
