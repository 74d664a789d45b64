/*
 * Declares no members; it defines only an empty interface type.
 */
package com.talreren.meet.message.constants;

public interface MessageErrorCode {

}
