// Stand-in for the Umeng share SDK's WXCallbackActivity (no registry serves the SDK): the screen
// that WeChat calls back after a share or sign-in. The share stand-in never reaches WeChat, so
// there is no answer to take: the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
