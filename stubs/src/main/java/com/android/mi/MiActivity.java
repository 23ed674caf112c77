package com.android.mi;

import android.app.Activity;

/** Stand-in for the channel SDK's base activity: a plain Activity. */
public class MiActivity extends Activity {
}
