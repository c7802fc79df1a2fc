// Stand-in for xUtils 2's RequestParams: query-string parameters, URL-encoded in the given charset.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
    private final String charset;
    private final StringBuilder query = new StringBuilder();

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addQueryStringParameter(String name, String value) {
        try {
            if (query.length() > 0) query.append('&');
            query.append(URLEncoder.encode(name, charset)).append('=')
                    .append(value == null ? "" : URLEncoder.encode(value, charset));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getQueryString() {
        return query.toString();
    }
}
