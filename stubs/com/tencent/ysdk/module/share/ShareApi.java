/* Stand-in for the Tencent YSDK (YYB sign-in, billing and share are not rebuilt): only the members that the YYB adapters call. */
package com.tencent.ysdk.module.share;

public class ShareApi {
    private static final ShareApi instance = new ShareApi();
    public ShareCallBack callBack;

    public static ShareApi getInstance() { return instance; }
    public void regShareCallBack(ShareCallBack callBack) { this.callBack = callBack; }
}
