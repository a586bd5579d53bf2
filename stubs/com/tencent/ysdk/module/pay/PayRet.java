/* Stand-in for the Tencent YSDK (YYB sign-in, billing and share are not rebuilt): only the members that the YYB adapters call. */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;

    @Override
    public String toString() { return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + "}"; }
}
