// Stand-in for WeChat's BaseResp: WeChat's answer, its type and error code (0 ok, -1 error, -2 cancel).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
