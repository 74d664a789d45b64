/*
 * Defines the four string values permitted where @PageLogType annotates a value; SOURCE retention
 * means lint checks them and the annotation is not kept in class files.
 */
package com.talreren.lib.qms.page_log;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({PageLogType.APP, PageLogType.ACTIVITY, PageLogType.FRAGMENT, PageLogType.DURATION})
public @interface PageLogType {
    String APP = "app";
    String ACTIVITY = "activity";
    String FRAGMENT = "fragment";
    String DURATION = "duration";
}
