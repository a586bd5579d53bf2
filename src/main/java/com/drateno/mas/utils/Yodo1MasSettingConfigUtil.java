/*
 * Caches configuration values received from the server in the SharedPreferences that
 * Yodo1MasHelper supplies, with one setter/getter pair per setting. Booleans are stored natively
 * and read back as false when absent. Numbers are stored as text and parsed on read, falling back
 * to 0 when the text is missing, empty or malformed. Each setter opens its own editor and calls
 * apply(). The device-profile tier and trigger groups write several keys in a single apply, so
 * each group lands together. Readers can be called at any time and simply return defaults before
 * anything has been saved.
 */
package com.drateno.mas.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.Yodo1MasHelper;

public class Yodo1MasSettingConfigUtil {
    /**
     * Each string is the literal key under which the value is persisted, so changing one makes
     * values already saved under the old key unreachable.
     */
    private static final String KEY_TD_BLACKLIST_ON_SERVER = "DRATENO_TD_BLACKLIST_ONSERVER";
    private static final String KEY_UMP_ENABLE_ON_SERVER = "DRATENO_ENABLEUMP_ONSERVER";
    private static final String KEY_ANR_OPTIMEZE_STATUS = "DRATENO_ANR_OPTIMEZE_STATUS";
    private static final String KEY_DEBUGGER_ENABLE_ON_SERVER = "DRATENO_BUGGER_ENABLEDE_ONSERVER";
    /**
     * The only public key, so code outside this class can read or observe this entry directly.
     */
    public static final String KEY_DEBUG_LOG_ENABLE_ON_SERVER = "DRATENO_ENABLEDEBUGLOG_ONSERVER";
    private static final String KEY_YODO1MAS_TOKEN = "DRATENO_MAS_TOKEN";
    private static final String KEY_RUNTIME_MEMORY_THRESHOLD = "DRATENO_RUNTIME_MEMORY_THRESHOLD";

    /**
     * Device-profile keys; all of their values are saved as strings and read back through getInt
     * or getDouble.
     */
    private static final String KEY_DP_TIER_MEMORY_GB_HIGH = "DRATENO_DP_TIER_MEMORY_GB_HIGH";
    private static final String KEY_DP_TIER_MEMORY_GB_MEDIUM = "DRATENO_DP_TIER_MEMORY_GB_MEDIUM";
    private static final String KEY_DP_TIER_CPU_CORES_HIGH = "DRATENO_DP_TIER_CPU_CORES_HIGH";
    private static final String KEY_DP_TIER_CPU_CORES_MEDIUM = "DRATENO_DP_TIER_CPU_CORES_MEDIUM";
    private static final String KEY_DP_TRIGGER_LOW_BATTERY_PCT = "DRATENO_DP_TRIGGER_LOW_BATTERY_PCT";
    private static final String KEY_DP_TRIGGER_LOW_MEMORY_MB = "DRATENO_DP_TRIGGER_LOW_MEMORY_MB";
    private static final String KEY_DP_TRIGGER_BACKGROUND_SEC = "DRATENO_DP_TRIGGER_BACKGROUND_SEC";

    // 保存RMT服务器配置到本地缓存
    public static void saveRMTValue(Application application, double rmtValue) {
        // The double is saved as text by concatenation, e.g. 1.5 becomes "1.5", so getRMTValue has
        // to parse it back.
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_RUNTIME_MEMORY_THRESHOLD, "" + rmtValue);
        // apply() updates the in-memory preferences immediately and writes to disk in the
        // background, so a later read in the same process already sees the new value.
        editor.apply();
    }

    // 获取RMT服务器缓存
    public static double getRMTValue(Application application) {
        // Stays 0 when the key is missing, empty or not a number, so a caller cannot tell an unset
        // threshold from a stored 0.
        double value = 0;
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        String string = preferences.getString(KEY_RUNTIME_MEMORY_THRESHOLD, null);
        if (!TextUtils.isEmpty(string)) {
            try {
                // A parse failure is only logged at debug level, and the 0 default is returned.
                value = Double.parseDouble(string);
            } catch (Exception e) {
                Yodo1MasLog.d("Yodo1MasSettingConfigUtil", "getRMTValue error: " + e.getMessage());
            }
        }
        return value;
    }

    /*TD 黑名单服务器缓存*/
    public static void setTDConfigBlackListOnServer(Application application, String blackList) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_TD_BLACKLIST_ON_SERVER, blackList);
        editor.apply();
    }

    /**
     * Returns the string exactly as saved, or null if nothing has been saved under this key.
     */
    public static String getTDConfigBlackListOnServer(Application application) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        return preferences.getString(KEY_TD_BLACKLIST_ON_SERVER, null);
    }

    public static void setUmpEnableOnServer(Application application, boolean enable) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_UMP_ENABLE_ON_SERVER, enable);
        editor.apply();
    }

    public static boolean isUmpEnableOnServer(Application application) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        // False when never saved; isUmpEnableOnServerExist tells that case apart from a stored
        // false.
        return preferences.getBoolean(KEY_UMP_ENABLE_ON_SERVER, false);
    }

    /*ANR优化开关服务器缓存*/
    public static void saveAnrOptimizeStatus(Application application, boolean status) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_ANR_OPTIMEZE_STATUS, status);
        editor.apply();
    }

    public static boolean isAnrOptimizeEnable(Application application) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        // Reads false until a server value has been saved.
        return preferences.getBoolean(KEY_ANR_OPTIMEZE_STATUS, false);
    }

    /*调试开关服务器缓存*/
    public static void setDebuggerEnableOnServer(Application application, boolean enable) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_DEBUGGER_ENABLE_ON_SERVER, enable);
        editor.apply();
    }

    public static boolean isDebuggerEnableOnServer(Application application) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        // Reads false until setDebuggerEnableOnServer has stored a value.
        return preferences.getBoolean(KEY_DEBUGGER_ENABLE_ON_SERVER, false);
    }

    /*调试日志开关服务器缓存*/
    public static void setDebugLogEnableOnServer(Application application, boolean enable) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_DEBUG_LOG_ENABLE_ON_SERVER, enable);
        editor.apply();
    }

    public static boolean isDebugLogEnableOnServer(Application application) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        // Reads false until setDebugLogEnableOnServer has stored a value.
        return preferences.getBoolean(KEY_DEBUG_LOG_ENABLE_ON_SERVER, false);
    }

    public static void saveToken(Application application, String token) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_YODO1MAS_TOKEN, token);
        editor.apply();
    }

    public static String getToken(Application application) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        // Null when no token has been saved yet.
        return preferences.getString(KEY_YODO1MAS_TOKEN, null);
    }

    public static boolean isUmpEnableOnServerExist(Application application) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        // contains() reports whether the key was ever written, whatever its value. The boolean
        // getter alone cannot show this, because an absent key and a stored false both read as
        // false.
        return preferences.contains(KEY_UMP_ENABLE_ON_SERVER);
    }

    public static void saveDeviceProfileTierConfig(Application application,
                                                    double tierSHighMemoryGb, double tierABMediumMemoryGb,
                                                    int tierSHighCpu, int tierABMediumCpu) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        // All four tier values go through one editor and one apply, so they are persisted
        // together.
        SharedPreferences.Editor editor = preferences.edit();
        // Doubles and ints are saved as text, e.g. 8.0 GB as "8.0" and 4 cores as "4". The getters
        // below parse them back.
        editor.putString(KEY_DP_TIER_MEMORY_GB_HIGH, "" + tierSHighMemoryGb);
        editor.putString(KEY_DP_TIER_MEMORY_GB_MEDIUM, "" + tierABMediumMemoryGb);
        editor.putString(KEY_DP_TIER_CPU_CORES_HIGH, "" + tierSHighCpu);
        editor.putString(KEY_DP_TIER_CPU_CORES_MEDIUM, "" + tierABMediumCpu);
        editor.apply();
    }

    public static double getDeviceProfileTierMemoryGbHigh(Application application) {
        // 0 when the tier config was never saved or its text cannot be parsed.
        return getDouble(application, KEY_DP_TIER_MEMORY_GB_HIGH, 0);
    }

    public static double getDeviceProfileTierMemoryGbMedium(Application application) {
        return getDouble(application, KEY_DP_TIER_MEMORY_GB_MEDIUM, 0);
    }

    public static int getDeviceProfileTierCpuCoresHigh(Application application) {
        // Parsed with Integer.parseInt, which works because the save side writes the int without a
        // decimal point.
        return getInt(application, KEY_DP_TIER_CPU_CORES_HIGH, 0);
    }

    public static int getDeviceProfileTierCpuCoresMedium(Application application) {
        return getInt(application, KEY_DP_TIER_CPU_CORES_MEDIUM, 0);
    }

    public static void saveDeviceProfileTriggerConfig(Application application,
                                                       int lowBatteryPct, int lowMemoryMb,
                                                       int backgroundSec) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        // The three trigger values share one editor and one apply, like the tier values.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_DP_TRIGGER_LOW_BATTERY_PCT, "" + lowBatteryPct);
        editor.putString(KEY_DP_TRIGGER_LOW_MEMORY_MB, "" + lowMemoryMb);
        editor.putString(KEY_DP_TRIGGER_BACKGROUND_SEC, "" + backgroundSec);
        editor.apply();
    }

    public static int getDeviceProfileTriggerLowBatteryPct(Application application) {
        // Returns 0 until saveDeviceProfileTriggerConfig has run.
        return getInt(application, KEY_DP_TRIGGER_LOW_BATTERY_PCT, 0);
    }

    public static int getDeviceProfileTriggerLowMemoryMb(Application application) {
        return getInt(application, KEY_DP_TRIGGER_LOW_MEMORY_MB, 0);
    }

    public static int getDeviceProfileTriggerBackgroundSec(Application application) {
        return getInt(application, KEY_DP_TRIGGER_BACKGROUND_SEC, 0);
    }

    /**
     * Parses a stored decimal integer string. Missing, empty or unparseable text yields
     * defaultValue after a debug log; "4.0" is one such case, because Integer.parseInt rejects it.
     */
    private static int getInt(Application application, String key, int defaultValue) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        String string = preferences.getString(key, null);
        if (!TextUtils.isEmpty(string)) {
            try {
                return Integer.parseInt(string);
            } catch (Exception e) {
                Yodo1MasLog.d("Yodo1MasSettingConfigUtil", "getInt error: " + e.getMessage());
            }
        }
        return defaultValue;
    }

    /**
     * Double counterpart of getInt: "8.0" gives 8.0, while missing, empty or malformed text yields
     * defaultValue.
     */
    private static double getDouble(Application application, String key, double defaultValue) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        String string = preferences.getString(key, null);
        if (!TextUtils.isEmpty(string)) {
            try {
                return Double.parseDouble(string);
            } catch (Exception e) {
                Yodo1MasLog.d("Yodo1MasSettingConfigUtil", "getDouble error: " + e.getMessage());
            }
        }
        return defaultValue;
    }
}
