/*
 * Five enum constants; DEFAULT has ordinal zero and DANMAKU ordinal four.
 */
package com.talreren.common.framework.router.constants;

public enum RouterFromType {
    DEFAULT, BANNER, PUSH, HTML, DANMAKU
}
