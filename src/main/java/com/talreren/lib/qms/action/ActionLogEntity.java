/*
 * Holds an event identifier plus a free-form map of extra values, and renders both as JSON text
 * through JsonUtils when converted to a string.
 */
package com.talreren.lib.qms.action;

import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;
import java.util.Map;

public class ActionLogEntity implements Serializable{
    public Map<String, Object> extra;
    public String event_id;

    public ActionLogEntity(String event_id, Map<String, Object> extra){
        this.extra = extra;
        this.event_id = event_id;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
