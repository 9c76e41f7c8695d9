/*
 * Subclass of Umeng's WXCallbackActivity adding nothing; all behaviour is inherited.
 */
package com.sydetia.gridproject_android.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
