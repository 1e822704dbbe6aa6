package com.test.sdk.wxapi;

import android.app.Activity;

/**
 * Empty subclass that adds no behavior beyond the base Activity.
 */
public class WXEntryActivity extends Activity {
}
