/* Stand-in for the Tencent YSDK (YYB sign-in, billing and share are not rebuilt): only the members that the YYB adapters call. */
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
    public enum ShareType { QQ, WX, WXTimeline }

    public ShareType shareType = ShareType.QQ;
    public int retCode;
    public String retMsg = "";
    public String extInfo = "";
}
