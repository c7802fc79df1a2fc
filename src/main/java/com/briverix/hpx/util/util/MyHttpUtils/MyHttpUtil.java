package com.briverix.hpx.util.util.MyHttpUtils;

import com.lidroid.xutils.HttpUtils;

/**
 * HttpUtils with the app's default socket timeout of 15 s.
 */
public class MyHttpUtil extends HttpUtils {

    public MyHttpUtil() {
        // Socket timeout in milliseconds: 15 * 1000 is 15 s.
        configSoTimeout(15 * 1000);
    }
}
