package com.talreren.push.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity the push SDK registers at run time and starts on its own; it shows nothing and closes.
 */
public class PushDynamicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
