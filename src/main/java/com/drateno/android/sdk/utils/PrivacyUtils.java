/*
 * Stores and reads privacy settings in shared preferences: a user content age, policy and terms
 * versions, and links to terms, privacy and child-privacy pages. Each URL getter falls back from
 * the saved link to a value from the basic config properties, and then to a built-in page picked
 * by whether the locale is Chinese for China. saveLinks and saveVersions each write all three
 * values of one kind at once. appendCommonParams adds SDK, app, game, channel and collected-info
 * query parameters to a page URL.
 */
package com.drateno.android.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;

import java.util.Locale;

public class PrivacyUtils {

    /**
     * The age is stored as given, as a string, under the key that getUserContentAge reads.
     */
    public static void setUserContentAge(Context context, String age) {
        YSharedPreferences.put(context, "drateno_usercontent_age", age);
    }

    public static String getUserContentAge(Context context) {
        return YSharedPreferences.getString(context, "drateno_usercontent_age");
    }

    /**
     * Version getters return whatever saveVersions last stored under the matching key.
     */
    public static String getPolicyVersion(Context context) {
        return YSharedPreferences.getString(context, "drateno_policy_version");
    }

    public static String getChildPolicyVersion(Context context) {
        return YSharedPreferences.getString(context, "drateno_childpolicy_version");
    }

    /**
     * An empty saved link, absent or stored empty, moves on to the config value and then to the
     * locale default, so saving an empty link brings the default back.
     */
    public static String getPrivacyUrl(Context context) {
        String url = YSharedPreferences.getString(context, "drateno_policy_link");
        if (TextUtils.isEmpty(url)) url = YPropertiesUtils.getInstance().getBasicConfigValue("CHANNEL_PRIVACY_URL");
        if (TextUtils.isEmpty(url)) {
            url = isChineseLocale(context)
                    ? "https://policy.example/publishing/cn/privacy-policy.html"
                    : "https://policy.example/publishing/en/privacy.html";
        }
        return url;
    }

    /**
     * Both language zh and country CN must match, so a zh-TW locale gets the non-Chinese default.
     */
    private static boolean isChineseLocale(Context context) {
        return Locale.CHINESE.getLanguage().equals(LocaleUtils.getCurrentLocale(context).getLanguage()) && "CN".equals(LocaleUtils.getCurrentLocale(context).getCountry());
    }

    public static String getTermsVersion(Context context) {
        return YSharedPreferences.getString(context, "drateno_terms_version");
    }

    public static String getChildPolicyUrl(Context context) {
        String url = YSharedPreferences.getString(context, "drateno_childpolicy_link");
        if (TextUtils.isEmpty(url)) url = YPropertiesUtils.getInstance().getBasicConfigValue("CHANNEL_CHILDPRIVACY_URL");
        if (TextUtils.isEmpty(url)) {
            url = isChineseLocale(context)
                    ? "https://policy.example/publishing/cn/children-privacy-protection-guidelines.html"
                    : "https://policy.example/publishing/cn/children-privacy-protection-guidelines.html";
        }
        return url;
    }

    public static String getTermsUrl(Context context) {
        String url = YSharedPreferences.getString(context, "drateno_terms_link");
        if (TextUtils.isEmpty(url)) url = YPropertiesUtils.getInstance().getBasicConfigValue("CHANNEL_USER_URL");
        if (TextUtils.isEmpty(url)) {
            url = isChineseLocale(context)
                    ? "https://policy.example/publishing/cn/terms-of-service.html"
                    : "https://policy.example/publishing/en/terms-of-service.html";
        }
        return url;
    }

    /**
     * Each argument overwrites its key; an empty value makes the matching getter fall back as
     * described there.
     */
    public static void saveLinks(Context context, String termsUrl, String privacyUrl, String childPrivacyUrl) {
        YSharedPreferences.put(context, "drateno_terms_link", termsUrl);
        YSharedPreferences.put(context, "drateno_policy_link", privacyUrl);
        YSharedPreferences.put(context, "drateno_childpolicy_link", childPrivacyUrl);
    }

    public static void saveVersions(Context context, String termsVersion, String privacyVersion, String childPrivacyVersion) {
        YSharedPreferences.put(context, "drateno_terms_version", termsVersion);
        YSharedPreferences.put(context, "drateno_policy_version", privacyVersion);
        YSharedPreferences.put(context, "drateno_childpolicy_version", childPrivacyVersion);
    }

    /**
     * Each presence check looks for the parameter name inside the URL path only; the query string
     * is not consulted.
     */
    public static String appendCommonParams(Context context, String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
            String path = uri.getPath();
            Uri.Builder builder = uri.buildUpon();
            if (!path.contains("sdkVersion")) {
                builder.appendQueryParameter("sdkVersion", YSdkUtils.getSdkVersion(context));
            }
            if (!path.contains("appVersion")) {
                // appVersion carries the numeric version code, not the version name.
                builder.appendQueryParameter("appVersion", String.valueOf(YAppUtils.getVersionCode(context)));
            }
            if (!path.contains("gameKey")) {
                builder.appendQueryParameter("gameKey", Yodo1Builder.getInstance().getGameAppkey());
            }
            String channelCode = YSdkUtils.getChannelCode(context);
            if (!path.contains("channelCode")) {
                builder.appendQueryParameter("channelCode", channelCode);
            }
            String counts = YDeviceUtils.getInfoCollectCount(context);
            // counts and contents are added only when the device utilities return non-empty
            // values, and are logged at debug level.
            if (!path.contains("counts") && !TextUtils.isEmpty(counts)) {
                YLog.d("personal info counts: " + counts);
                builder.appendQueryParameter("counts", counts);
            }
            String contents = YDeviceUtils.getInfoCollectValues(context);
            if (!path.contains("contents") && !TextUtils.isEmpty(contents)) {
                YLog.d("personal info contents: " + contents);
                builder.appendQueryParameter("contents", contents);
            }
            // Only the Drateno channel also gets show_user_fields, a JSON object flagging name,
            // id_number and phone.
            if ("Drateno".equals(channelCode)) {
                builder.appendQueryParameter("show_user_fields", "{\"name\":1,\"id_number\":1,\"phone\":1}");
            }
            uri = builder.build();
        } catch (Exception e) {
            YLog.i("appendUrlParam", e);
        }
        // If parsing throws, uri stays null and the original string comes back; if a later step
        // throws, the parsed URI comes back without new parameters, because builder changes reach
        // uri only through build().
        return uri != null ? uri.toString() : url;
    }

    private static final String TERMS_SERVICE_CN_LEGACY = "https://gamepolicy.example/terms_of_Service_zh.html";
    private static final String TERMS_SERVICE_CN_NEW = "https://policy.example/publishing/cn/terms-of-service.html";

    private static final String PRIVACY_POLICY_CN_LEGACY = "https://gamepolicy.example/privacy_policy_zh.html";
    private static final String PRIVACY_POLICY_CN_NEW = "https://policy.example/publishing/cn/privacy-policy.html";

    /**
     * Only an exact match of the legacy Chinese terms address is replaced, with a warning logged;
     * any other value, null included, comes back unchanged.
     */
    public static String migrateLegacyTermsUrl(String url) {
        if (TERMS_SERVICE_CN_LEGACY.equals(url)) {
            YLog.w("[YPrivacyUtils]", "migrateLegacyTermsUrl: " + url + " -> " + TERMS_SERVICE_CN_NEW);
            return TERMS_SERVICE_CN_NEW;
        }
        return url;
    }

    /**
     * Same exact-match rule as migrateLegacyTermsUrl, for the privacy policy address.
     */
    public static String migrateLegacyPrivacyUrl(String url) {
        if (PRIVACY_POLICY_CN_LEGACY.equals(url)) {
            YLog.w("[YPrivacyUtils]", "migrateLegacyPrivacyUrl: " + url + " -> " + PRIVACY_POLICY_CN_NEW);
            return PRIVACY_POLICY_CN_NEW;
        }
        return url;
    }
}
