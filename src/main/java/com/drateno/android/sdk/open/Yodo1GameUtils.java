package com.drateno.android.sdk.open;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YSharedPreferences;
import java.util.UUID;

public class Yodo1GameUtils {
    /** A stable id for this device: made once, then kept in the app's preferences. */
    public static synchronized String getDeviceId(Context context) {
        String id = YSharedPreferences.getString(context, "drateno_device_id");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            YSharedPreferences.put(context, "drateno_device_id", id);
        }
        return id;
    }

    /** Opens the URL in a browser. */
    public static void openWebPage(String url, String json) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Yodo1Builder.getInstance().getContext().startActivity(intent);
    }
}
