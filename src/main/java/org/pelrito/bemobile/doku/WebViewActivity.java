package org.pelrito.bemobile.doku;

import android.app.Activity;

public class WebViewActivity extends Activity {
}
