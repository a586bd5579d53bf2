/* Stand-in for the Tencent YSDK (YYB sign-in, billing and share are not rebuilt): only the members that the YYB adapters call. */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String accessToken = "";
    public String payToken = "";

    public String getAccessToken() { return accessToken; }
    public String getPayToken() { return payToken; }
}
