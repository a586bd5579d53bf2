/*
 * Gives each account operation a default for channels that lack it, so an adapter overrides only
 * what its channel offers. Login fails through onFailed, logout and loadToCloud answer onResult
 * with the not-supported text, the boolean queries and game-service calls return false,
 * getSDKVersion returns an empty string, and submitUser and saveToCloud do nothing.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.content.Context;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.entity.User;

/** A channel's account functions; what a channel does not offer answers "not supported". */
public class AccountAdapterBase {
    public static final String NOT_SUPPORTED = "not supported";

    public void login(Activity activity, boolean isChange, String extra, ChannelSDKLoginCallback callback) {
        // The first argument 101 sets this apart from the 0 and 1 that the YYB adapter passes for
        // a failed or cancelled login.
        callback.onFailed(101, 0, NOT_SUPPORTED);
    }

    public void logout(Activity activity, ChannelSDKPayCallback callback) {
        callback.onResult(0, 0, NOT_SUPPORTED);
    }

    public boolean hasSupport() { return false; }
    public boolean isLoggin(Context context) { return false; }
    public String getSDKVersion() { return ""; }

    /** True when the adapter ends the login chain itself. */
    public boolean saveLoginUserInfo(Activity activity, User user, String extra) { return false; }
    public boolean loginCallback(Activity activity, boolean isChange, String extra, int code, String msg) { return false; }

    public void submitUser(Activity activity, User user) {}
    public void saveToCloud(Context context, String key, String data) {}

    public void loadToCloud(Context context, String key, ChannelSDKPayCallback callback) {
        callback.onResult(0, 0, NOT_SUPPORTED);
    }

    /**
     * Returning false means the channel did not act; getAchievementSteps then never calls its
     * callback, so a null callback is accepted here.
     */
    public boolean getAchievementSteps(Activity activity, ChannelSDKPayCallback callback) { return false; }
    public boolean openAssignLeaderboards(Activity activity, String leaderboardId) { return false; }
    public boolean achievementsUnlock(Activity activity, String achievementId, int increment) { return false; }
    public boolean achievementsOpen(Activity activity) { return false; }
    public boolean openLeaderboards(Activity activity) { return false; }
    public boolean updateScore(Activity activity, String leaderboardId, long score) { return false; }
}
