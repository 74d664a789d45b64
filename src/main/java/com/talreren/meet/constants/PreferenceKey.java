/*
 * Preference keys for stored timestamps. REPORT_CLOSE_NOTIFICATION_TIME holds the last time the
 * push handler ran its once-a-day notification channel check.
 */
package com.talreren.meet.constants;

import com.talreren.business.constants.BusinessPreferenceKey;

public interface PreferenceKey extends BusinessPreferenceKey {

    String LAST_TIME_SHOW_VERIFY_DIALOG_SECONDS = "last_time_show_verify_dialog_seconds";

    String SHOW_OPEN_SYSTEM_PUSH_DIALOG_TIME = "show_open_system_push_dialog_time";

    String REPORT_CLOSE_NOTIFICATION_TIME = "report_close_notification_time";

}
