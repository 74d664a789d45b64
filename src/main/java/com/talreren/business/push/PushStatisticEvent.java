/*
 * Push statistics constants: a resource key plus receive and open event codes.
 */
package com.talreren.business.push;

public interface PushStatisticEvent {

    interface PushResourceKey {
        String RESOURCE_KEY_PUSH = "meet_push";
    }

    int PUSH_RECEIVE = 1;
    int PUSH_OPEN = 2;

}
