/*
 * Tests the mediation utilities under Robolectric against the test application: stored settings
 * and their defaults, stored numbers that fail to parse, init data from JSON or a bundled asset,
 * adapter lookup by class name, and manifest metadata with app info. Settings live in the helper's
 * shared preferences, so a test can write raw strings there to see how bad values are read.
 */
package com.drateno.mas.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasInitData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MasUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsReadDefaultsThenWhatWasSaved() {
        // Before anything is saved, numeric settings read 0, the token reads null and the server
        // UMP flag reads as absent.
        assertEquals(0, Yodo1MasSettingConfigUtil.getRMTValue(app), 0);
        assertNull(Yodo1MasSettingConfigUtil.getToken(app));
        assertFalse(Yodo1MasSettingConfigUtil.isUmpEnableOnServerExist(app));
        assertEquals(0, Yodo1MasSettingConfigUtil.getDeviceProfileTierCpuCoresHigh(app));

        Yodo1MasSettingConfigUtil.saveRMTValue(app, 1.5);
        Yodo1MasSettingConfigUtil.saveToken(app, "tok");
        Yodo1MasSettingConfigUtil.setUmpEnableOnServer(app, false);
        Yodo1MasSettingConfigUtil.setDebugLogEnableOnServer(app, true);
        Yodo1MasSettingConfigUtil.setTDConfigBlackListOnServer(app, "a,b");
        // The reads below show 4.5 as the medium memory size and 8 as the high core count; of the
        // trigger values, 300 reads back as low-memory MB and 60 as background seconds.
        Yodo1MasSettingConfigUtil.saveDeviceProfileTierConfig(app, 8.0, 4.5, 8, 4);
        Yodo1MasSettingConfigUtil.saveDeviceProfileTriggerConfig(app, 15, 300, 60);

        assertEquals(1.5, Yodo1MasSettingConfigUtil.getRMTValue(app), 0);
        assertEquals("tok", Yodo1MasSettingConfigUtil.getToken(app));
        // Setting the UMP flag, even to false, makes it exist; the debugger flag, never set, reads
        // false.
        assertTrue(Yodo1MasSettingConfigUtil.isUmpEnableOnServerExist(app));
        assertFalse(Yodo1MasSettingConfigUtil.isUmpEnableOnServer(app));
        assertTrue(Yodo1MasSettingConfigUtil.isDebugLogEnableOnServer(app));
        assertFalse(Yodo1MasSettingConfigUtil.isDebuggerEnableOnServer(app));
        assertEquals("a,b", Yodo1MasSettingConfigUtil.getTDConfigBlackListOnServer(app));
        assertEquals(4.5, Yodo1MasSettingConfigUtil.getDeviceProfileTierMemoryGbMedium(app), 0);
        assertEquals(8, Yodo1MasSettingConfigUtil.getDeviceProfileTierCpuCoresHigh(app));
        assertEquals(300, Yodo1MasSettingConfigUtil.getDeviceProfileTriggerLowMemoryMb(app));
        assertEquals(60, Yodo1MasSettingConfigUtil.getDeviceProfileTriggerBackgroundSec(app));
    }

    @Test
    public void malformedStoredNumbersReadZero() {
        // Text, a decimal where an integer is read, and an empty string each read back as 0, so
        // "4.0" is not accepted as an int.
        Yodo1MasHelper.getInstance().getSharedPreferences(app).edit()
                .putString("DRATENO_RUNTIME_MEMORY_THRESHOLD", "lots")
                .putString("DRATENO_DP_TIER_CPU_CORES_HIGH", "4.0")
                .putString("DRATENO_DP_TIER_MEMORY_GB_HIGH", "").apply();
        assertEquals(0, Yodo1MasSettingConfigUtil.getRMTValue(app), 0);
        assertEquals(0, Yodo1MasSettingConfigUtil.getDeviceProfileTierCpuCoresHigh(app));
        assertEquals(0, Yodo1MasSettingConfigUtil.getDeviceProfileTierMemoryGbHigh(app), 0);
    }

    @Test
    public void initDataFromJsonOrBundledTestAsset() {
        String json = "{\"app_key\":\"server\",\"ad_network_config\":{\"admob\":{}}}";
        // With the third argument false, the given JSON is parsed as is; with it true and region
        // "cn", a bundled test asset replaces it, giving app key bundled-cn and a TestNetwork
        // entry.
        Yodo1MasInitData data = Yodo1MasUtils.formatInitDataFromJson(app, json, false, true, "cn");
        assertEquals("server", data.app_key);
        assertTrue(data.ad_network_config.containsKey("admob"));

        data = Yodo1MasUtils.formatInitDataFromJson(app, json, true, true, "cn");
        assertEquals("bundled-cn", data.app_key);
        assertTrue(data.ad_network_config.containsKey("TestNetwork"));
        // No Yodo1MasConfig.json is bundled: the given JSON is used; a malformed one gives null.
        assertEquals("server", Yodo1MasUtils.formatInitDataFromJson(app, json, true, true, "").app_key);
        // JSON that cannot be parsed gives null rather than an exception.
        assertNull(Yodo1MasUtils.formatInitDataFromJson(app, "{app_key:", false, false, null));
    }

    @Test
    public void networkAdaptersAreFoundByClassName() {
        // A name counts only when it resolves to a network adapter class, so a missing class, the
        // base class itself and an empty name all give false.
        assertTrue(Yodo1MasUtils.isNetworkExist("TestNetworkAdapter"));
        assertFalse(Yodo1MasUtils.isNetworkExist("MissingNetworkAdapter"));
        assertFalse(Yodo1MasUtils.isNetworkExist("Yodo1MasAdapterBase"));
        assertFalse(Yodo1MasUtils.isNetworkExist(""));
        // The version read matches the SDK_VERSION_NAME constant declared in TestNetworkAdapter,
        // and a missing class gives null.
        assertEquals("2.3.4", Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.TestNetworkAdapter"));
        assertNull(Yodo1MasUtils.getNetworkSDKVersion("com.drateno.mas.mediation.MissingNetworkAdapter"));
    }

    @Test
    public void manifestMetaDataAndAppInfo() {
        assertTrue(Yodo1MasUtils.isDebug(app));
        assertEquals("com.drateno.example.GameActivity", Yodo1MasUtils.getMainClassName(app));
        assertFalse(Yodo1MasUtils.isAreaGP(app));
        assertEquals("full", Yodo1MasUtils.getSdkType(app));
        assertFalse(Yodo1MasUtils.isCustomType(app));
        assertEquals("Mas-Cn", Yodo1MasUtils.getSdkTypeDisplayName(app));
        assertEquals("", Yodo1MasUtils.getAdmobId(app));
        // A null context yields the default passed in, here false.
        assertFalse(Yodo1MasUtils.getMetaData(null, "com.drateno.mas.DEBUG", false));
        assertEquals("DratenoSuit", Yodo1MasUtils.getAppName(app));
        assertEquals("com.drateno.suit", Yodo1MasUtils.getPackageName(app));
        assertEquals("1.0.0", Yodo1MasUtils.getAppVersion(app));
        assertEquals(1, Yodo1MasUtils.getAppVersionCode(app));
        // 10/4 gives 2.5, a zero divisor gives 0, and 1/3 equals the plain double quotient
        // exactly.
        assertEquals(2.5, Yodo1MasUtils.divisionForDouble(10, 4), 0);
        assertEquals(0, Yodo1MasUtils.divisionForDouble(1, 0), 0);
        assertEquals(1 / 3d, Yodo1MasUtils.divisionForDouble(1, 3), 0);
    }

    @Test
    public void metaDataLookupsWithNoMetaDataGiveDefaults() {
        // With the application's metadata cleared, both lookups return the default passed in: true
        // for the boolean and "lite" for the string.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertTrue(Yodo1MasUtils.getMetaData(app, "com.drateno.mas.DEBUG", true));
        assertEquals("lite", Yodo1MasUtils.getMetaData(app, "MAS_SDK_TYPE", "lite"));
    }
}
