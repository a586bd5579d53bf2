/*
 * Tests the SDK utilities under Robolectric after initialising the builder with the key "appkey":
 * privacy and terms links, common query parameters, locale handling, the data store, and share
 * image and QR code sizes. Each test sets its own config values or preferences, then checks what
 * the utility calls return.
 */
package com.drateno.android.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.stubs.AndroidKeyStoreProvider;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void initSdk() {
        Yodo1Builder.getInstance().init(activity, "appkey");
    }

    @Test
    public void privacyLinksFallBackFromSavedToConfigToLocaleDefault() {
        // Until links are saved, the privacy link is the CHANNEL_PRIVACY_URL config value; saved
        // links then take precedence.
        assertEquals(YPropertiesUtils.getInstance().getBasicConfigValue("CHANNEL_PRIVACY_URL"), PrivacyUtils.getPrivacyUrl(activity));
        PrivacyUtils.saveLinks(activity, "https://t.example/terms", "https://t.example/privacy", "");
        assertEquals("https://t.example/privacy", PrivacyUtils.getPrivacyUrl(activity));
        assertEquals("https://t.example/terms", PrivacyUtils.getTermsUrl(activity));
        // An empty child-privacy config value sends getChildPolicyUrl to its built-in default
        // page.
        YPropertiesUtils.getInstance().setBasicConfigValue("CHANNEL_CHILDPRIVACY_URL", "");
        assertTrue(PrivacyUtils.getChildPolicyUrl(activity).endsWith("/children-privacy-protection-guidelines.html"));
        // Saving empty links and emptying CHANNEL_USER_URL leaves only the built-in default, in
        // its English form for this locale.
        PrivacyUtils.saveLinks(activity, "", "", "");
        YPropertiesUtils.getInstance().setBasicConfigValue("CHANNEL_USER_URL", "");
        assertEquals("https://policy.example/publishing/en/terms-of-service.html", PrivacyUtils.getTermsUrl(activity));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLocaleGetsChineseDefaultAndLegacyUrlsMigrate() {
        YPropertiesUtils.getInstance().setBasicConfigValue("CHANNEL_USER_URL", "");
        assertEquals("https://policy.example/publishing/cn/terms-of-service.html", PrivacyUtils.getTermsUrl(activity));
        assertEquals(PrivacyUtils.getTermsUrl(activity), PrivacyUtils.migrateLegacyTermsUrl("https://gamepolicy.example/terms_of_Service_zh.html"));
        assertEquals("https://policy.example/publishing/cn/privacy-policy.html", PrivacyUtils.migrateLegacyPrivacyUrl("https://gamepolicy.example/privacy_policy_zh.html"));
        assertEquals("https://other.example/p.html", PrivacyUtils.migrateLegacyPrivacyUrl("https://other.example/p.html"));
    }

    @Test
    public void commonParamsAreAddedUnlessThePathNamesThem() {
        // The existing x=1 survives the appended params, and show_user_fields is not among them.
        Uri uri = Uri.parse(PrivacyUtils.appendCommonParams(activity, "https://p.example/page?x=1"));
        assertEquals("6.0.0", uri.getQueryParameter("sdkVersion"));
        assertEquals("appkey", uri.getQueryParameter("gameKey"));
        assertEquals("YYB", uri.getQueryParameter("channelCode"));
        assertEquals("1", uri.getQueryParameter("x"));
        assertNull(uri.getQueryParameter("show_user_fields"));
        // A URL whose path already names gameKey gets no gameKey query parameter.
        Uri named = Uri.parse(PrivacyUtils.appendCommonParams(activity, "https://p.example/gameKey/page"));
        assertNull(named.getQueryParameter("gameKey"));
    }

    @Test
    public void savedLanguageIsAppliedAndCodesMapToLocales() {
        // Codes map to locales, "de" to Germany and "zh-hant" to traditional Chinese, and an empty
        // code never counts as a different language.
        assertEquals(Locale.GERMANY, LocaleUtils.getLocaleForCode(activity, "de"));
        assertEquals(Locale.TRADITIONAL_CHINESE, LocaleUtils.getLocaleForCode(activity, "zh-hant"));
        assertFalse(LocaleUtils.isDifferentLanguage(activity, ""));
        // restoreSavedLanguage applies the language stored under Yodo1LocalLanguage to the
        // application, after which "fr" is no longer different; applySavedLocale returns a context
        // in the newly saved "ja".
        YSharedPreferences.put(activity, "Yodo1LocalLanguage", "fr");
        LocaleUtils.restoreSavedLanguage(activity.getApplication());
        assertEquals("fr", LocaleUtils.getCurrentLocale(activity.getApplication()).getLanguage());
        assertFalse(LocaleUtils.isDifferentLanguage(activity.getApplication(), "fr"));
        YSharedPreferences.put(activity, "Yodo1LocalLanguage", "ja");
        assertEquals("ja", LocaleUtils.getCurrentLocale(LocaleUtils.applySavedLocale(activity)).getLanguage());
    }

    @Test
    public void secureStoreGivesBackWhatItSaved() {
        // With the keystore provider stub installed, JSON saved to the default store reads back
        // unchanged, empty data saved to a named file returns false, and a file never saved loads
        // as null.
        AndroidKeyStoreProvider.install();
        assertTrue(SecureDataStore.saveData(activity, "{\"orders\":[1,2]}"));
        assertEquals("{\"orders\":[1,2]}", SecureDataStore.loadDefaultData(activity));
        assertFalse(SecureDataStore.saveDataToFile(activity, "x", ""));
        assertNull(SecureDataStore.loadData(activity, "never_saved.dat"));
    }

    @Test
    public void shareImageAndQrCodeHaveTheComputedSizes() {
        // 200x100 picture: scale ratio 100/1024, so 50 units are 5 px and 20 units 2 px; the 60x20
        // logo is scaled to 200/2.7 wide (74x25).
        Bitmap image = ShareImageUtils.createShareImage(activity, "src/test/assets/share_bg.png", "share_logo.png",
                "share_icon.png", "https://share.example/game", "Play", Yodo1SNSType.Yodo1SNSTypeQQ);
        // Width adds 5 px to the 200 px picture; height adds 5 px, the 25 px logo height and 2 px
        // to the 100 px picture.
        assertEquals(205, image.getWidth());
        assertEquals(100 + 5 + 25 + 2, image.getHeight());
        // A missing background or logo asset makes createShareImage return null.
        assertNull(ShareImageUtils.createShareImage(activity, "src/test/assets/missing.png", "share_logo.png",
                "share_icon.png", "x", "", Yodo1SNSType.Yodo1SNSTypeQQ));
        assertNull(ShareImageUtils.createShareImage(activity, "src/test/assets/share_bg.png", "missing_logo.png",
                "share_icon.png", "x", "", Yodo1SNSType.Yodo1SNSTypeQQ));
        // A 2500x1200 bitmap comes back 1250 wide, half its width.
        assertEquals(1250, ShareImageUtils.compressBitmap(Bitmap.createBitmap(2500, 1200, Bitmap.Config.ARGB_8888)).getWidth());
        // The QR code takes the requested 120x90 size exactly, and empty text gives null.
        Bitmap qr = ShareImageUtils.createQrCode("https://share.example/game", 120, 90, null, null);
        assertEquals(120, qr.getWidth());
        assertEquals(90, qr.getHeight());
        assertNull(ShareImageUtils.createQrCode("", 120, 90, null, null));
    }
}
