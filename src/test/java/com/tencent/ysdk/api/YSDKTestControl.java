package com.tencent.ysdk.api;

/** Test-only switches of the YSDK stand-in: billing paid, sign-in cancelled. */
public class YSDKTestControl {
    public static void setPaid(boolean paid) { YSDKApi.paid = paid; }
    public static void setCancelLogin(boolean cancel) { YSDKApi.cancelLogin = cancel; }
}
