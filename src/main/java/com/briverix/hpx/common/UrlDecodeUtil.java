/*
 * Returns the same response instance it receives, without changing it.
 */
package com.briverix.hpx.common;

import com.lidroid.xutils.http.ResponseInfo;

public class UrlDecodeUtil {
    public static ResponseInfo<String>  processResponse(ResponseInfo<String> responseInfo) {
        return responseInfo;
    }
}
