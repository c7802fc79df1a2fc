package com.briverix.hpx.common;

import com.lidroid.xutils.http.RequestParams;

/**
 * 对 addQueryStringParameter 进行重写
 */
public class MyRequestParams extends RequestParams {

    /**
     * Instantiates a new Request params.
     *
     * @param charset the charset
     */
    public MyRequestParams(String charset) {
        super(charset);
    }

    @Override
    public void addQueryStringParameter(String name, String value) {
        // Only passes through, so every parameter is added as the base class would add it.
        super.addQueryStringParameter(name, value);

    }
}
