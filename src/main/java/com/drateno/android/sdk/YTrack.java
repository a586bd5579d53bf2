package com.drateno.android.sdk;

import com.drateno.android.sdk.kit.YLog;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/** Event tracking: the analytics service is outside this SDK, so events are logged and kept here. */
public class YTrack {
    public static final List<String> events = new ArrayList<>();

    public static void track(String eventName, JSONObject properties) {
        events.add(eventName + " " + properties);
        YLog.i("[YTrack]", eventName + " " + properties);
    }
}
