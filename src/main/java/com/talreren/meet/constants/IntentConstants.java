/*
 * Intent extra keys for push payloads: the raw push string and the parsed push entity. The push
 * handler writes both and the click receiver reads them back.
 */
package com.talreren.meet.constants;

import com.talreren.business.constants.BusinessIntentConstants;

/**
 * intent使用的KEY
 *
 */
public interface IntentConstants extends BusinessIntentConstants {
    // push数据
    String PUSH_SOURCE_DATA = "push_source_data";
    String PUSH_ENTITY_DATA = "push_entity_data";
}
