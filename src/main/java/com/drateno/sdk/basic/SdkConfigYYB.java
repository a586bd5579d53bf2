package com.drateno.sdk.basic;

/** The YYB channel's settings (read from the basic config) and its logged-in account. */
public class SdkConfigYYB {
    public static final String YYBOFFERID = "yyb_offerid";
    public static final String YYBMIDASAPPKEY = "yyb_midas_appkey";
    public static final String YYBMIDASAPPKEY_TEST = "yyb_midas_appkey_test";

    public static String offerId = "";
    public static String PAYTYPE = "";
    public static String MODE = "";
    public static String midasAppkey = "";
    public static boolean ONLINE_NETWORK;

    /** 1 is QQ, 2 WeChat. */
    public static int platform;
    public static String openid = "";
    public static String accessToken = "";
    public static String pf = "";
    public static String pf_key = "";
    public static String payToken = "";
}
