package com.drateno.android.sdk.open;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.entity.User;

/** Analytics account events: the analytics service is outside this SDK, so they are logged and kept. */
public class Yodo1Analytics {
    public static String loggedInUid;

    public static void login(User user) {
        loggedInUid = user.getOpsUid();
        YLog.i("[Yodo1Analytics]", "login uid=" + loggedInUid);
    }

    public static void logout(boolean clear) {
        loggedInUid = null;
        YLog.i("[Yodo1Analytics]", "logout " + clear);
    }
}
