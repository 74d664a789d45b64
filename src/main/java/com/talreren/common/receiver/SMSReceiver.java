/*
 * Broadcast receiver that scans incoming SMS messages for a numeric verification code and passes
 * the first code found in each qualifying message to a registered listener.
 */
package com.talreren.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.talreren.base.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver {

    public interface MessageListener {
        void onReceive(String captcha);
    }

    /**
     * When null, codes are still parsed but then dropped.
     */
    private MessageListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 拿到短信信息
        Bundle bundle = intent.getExtras();

        // 这一步很关键，获得一个带有短信内容的对象
        if (bundle != null) {
            // The "pdus" extra holds one raw byte-array PDU per message part, and each part is
            // parsed and checked on its own.
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus == null || pdus.length == 0) {
                return;
            }
            for (Object pdus1 : pdus) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus1);
                String content = sms.getDisplayMessageBody();
                // Only messages that contain both fixed Chinese phrases are searched for a code.
                if (!StringUtils.isEmpty(content) && content.contains("验证码") && content.contains("珍爱网")) {
                    // Matches runs of four or more digits, so every match passes the length check
                    // below; for example, "ref 12, code 4567" skips "12" and reports "4567", then
                    // the loop breaks.
                    Pattern p = Pattern.compile("\\d{4,}");
                    Matcher m = p.matcher(content.toString());
                    while (m.find()) {
                        String tmpCode = m.group();
                        if (tmpCode != null && tmpCode.length() > 3) {
                            if (listener != null) {
                                listener.onReceive(tmpCode);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }
}
