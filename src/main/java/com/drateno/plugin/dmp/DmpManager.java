package com.drateno.plugin.dmp;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.Yodo1OpsUser;

/** Hands the logged-in user to the data platform: that service is outside this SDK, so it is logged and kept. */
public class DmpManager {
    private static final DmpManager instance = new DmpManager();
    public String lastUid;

    public static DmpManager getInstance() {
        return instance;
    }

    public void onUserLogin(Yodo1OpsUser opsUser) {
        lastUid = opsUser.getUser().getOpsUid();
        YLog.i("[DmpManager]", "onUserLogin uid=" + lastUid);
    }
}
