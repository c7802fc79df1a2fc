/*
 * Activity whose behaviour all comes from the Umeng WXCallbackActivity it extends.
 */
package com.briverix.hpx.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
