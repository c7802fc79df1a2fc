package com.briverix.hpx;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博授权回调必需，不可删除！！！
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
