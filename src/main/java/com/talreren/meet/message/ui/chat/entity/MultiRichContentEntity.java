/*
 * Holds a multi-action rich message whose extra entries are each a JSON string, parsed on demand
 * into an Extra with a jump type and params.
 */
package com.talreren.meet.message.ui.chat.entity;

import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;

public class MultiRichContentEntity implements Serializable {

    /**
     * title : 动态提醒
     * content : 设定动态提醒什么时间开课
     * extra : ["{\"clientDirectType\":50,\"params\":\"{\\\"intent_type\\\":1,\\\"source\\\":\\\"clock\\\"}\"}","{\"clientDirectType\":50,\"params\":\"{\\\"intent_type\\\":1,\\\"source\\\":\\\"one_time_reminder\\\"}\"}"]
     */

    public String title;
    public String content;
    public String[] extra;

    public Extra getExtraByIndex(int index){
        // A missing array or an out-of-range index gives null: with two extras, index 2 or -1
        // returns null.
        if(extra == null || extra.length == 0 || index < 0 || index > extra.length - 1){
            return null;
        }
        return JsonUtils.fromJson(extra[index], Extra.class);
    }


    public static class Extra implements Serializable{
        public int clientDirectType;
        public String params;
    }
}
