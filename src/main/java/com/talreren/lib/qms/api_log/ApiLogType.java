/*
 * Source-only annotation whose int constants name the ApiLogEntity.type result codes 1, 2 and 3.
 */
package com.talreren.lib.qms.api_log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ApiLogType {
    int SUCCESS = 1;
    int FAIL = 2;
    int LOGIC_FAIL = 3;
}
