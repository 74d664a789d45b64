/*
 * Lists the allowed values for the dataType argument of the write methods, and annotates those
 * parameters. Because retention is SOURCE, the annotation is dropped after compilation.
 */
package com.talreren.zaloggo.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DataType {
    String ACTION = "action";
    String RUNTIME_LOG = "runtime_log";
    String SYSTEM_LOG = "system_log";
    String CRASH = "crash";
    /**
     * The string value, not the constant name, is what gets passed on, so EXCEPTION sends "error"
     * and ANR sends "fluency".
     */
    String EXCEPTION = "error";
    String ANR = "fluency";
    String API = "api";
    String NETWORK = "networking";
    String ZARTC = "zartc";
    String SPEED = "speed";
    String COUNT = "count";
    String CODE_LOG = "code_log";
}
