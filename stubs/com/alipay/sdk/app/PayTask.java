// Stand-in for Alipay's PayTask: answers "user cancelled" (6001) unless a test called PayTask.setNextResult(String) for the next pay.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String nextResult;

    public PayTask(Activity activity) {
    }

    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    /**
     * orderInfo and showLoading are ignored, and the answer comes back at once, with no Alipay app
     * or server involved.
     */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String r = nextResult;
            nextResult = null;
            return r != null ? r : "resultStatus={6001};memo={用户取消支付};result={}";
        }
    }

    public String getVersion() {
        return "15.0.0";
    }
}
