/*
 * Base request callback whose onSuccess hands every response to UrlDecodeUtil.processResponse and
 * ignores its result.
 */
package com.briverix.hpx.common;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 防止重复代码 让子类继承MyRequestCallBack
 */
public abstract class MyRequestCallBack<T> extends RequestCallBack<T> {
    @Override
    public void onSuccess(ResponseInfo<T> responseInfo) {
        // The raw cast lets a ResponseInfo of any type reach a method declared for
        // ResponseInfo<String>.
        UrlDecodeUtil.processResponse((ResponseInfo) responseInfo);
    }
}
