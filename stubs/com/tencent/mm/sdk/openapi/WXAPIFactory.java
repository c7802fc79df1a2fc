// Stand-in for WeChat's WXAPIFactory: a phone without WeChat unless a test called WXAPIFactory.setInstalled(supportApi, payErrCode); reset() undoes it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static int supportApi;
    private static int payErrCode;

    public static void setInstalled(int supportApi, int payErrCode) {
        WXAPIFactory.supportApi = supportApi;
        WXAPIFactory.payErrCode = payErrCode;
    }

    public static void reset() {
        setInstalled(0, 0);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public int getWXAppSupportAPI() {
                return supportApi;
            }

            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // No WeChat app is involved: a PayReq starts the app's own
                // .wxapi.WXPayEntryActivity with the preset error code in an extra, and
                // handleIntent turns that extra into a PayResp. Any other request returns false.
                if (supportApi == 0 || !(req instanceof PayReq)) return false;
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(ERR_CODE, payErrCode);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
