/*
 * Static helpers the SDK uses to read its environment. They parse the init configuration JSON with
 * Gson, optionally replacing it with a bundled asset in test mode. Other helpers detect mediation
 * adapters and read their SDK versions by reflection. They also read manifest meta-data flags that
 * decide the SDK type and area, and query the package manager for app name and version. Most
 * helpers catch their own failures and return a default such as null, "", false or -1 instead of
 * throwing.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.model.Yodo1MasInitData;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.MathContext;

public class Yodo1MasUtils {
    private static final String TAG = "Yodo1MasUtils";

    /**
     * When both useTestConfig and isTest are true, a bundled asset replaces jsonString. For
     * example, fileName "cn" selects Yodo1MasConfig_cn.json, and an empty name selects
     * Yodo1MasConfig.json.
     */
    public static Yodo1MasInitData formatInitDataFromJson(Context context, String jsonString, boolean useTestConfig, boolean isTest, String fileName) {
        if (useTestConfig && isTest) {
            StringBuilder stringBuilder = new StringBuilder();
            String configFileName;
            if (TextUtils.isEmpty(fileName)) {
                configFileName = "Yodo1MasConfig.json";
            } else {
                configFileName = "Yodo1MasConfig_" + fileName + ".json";
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(configFileName)))) {
                String line;
                // Lines are appended without newline characters between them.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (IOException exception) {
                Yodo1MasLog.d(TAG, "formatInitDataFromJson: config file name: " + configFileName + " error: " + exception.getMessage());
            }
            // If the asset is missing, unreadable or empty, the jsonString passed in is parsed
            // instead.
            if (!TextUtils.isEmpty(stringBuilder)) {
                jsonString = stringBuilder.toString();
            }
        }
        // Any Gson parse error returns null, so callers must handle a null result.
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, new TypeToken<Yodo1MasInitData>() {
            }.getType());
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "formatInitDataFromJson error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Empty input is false. The name is appended to the mediation package, so "X" is looked up as
     * com.drateno.mas.mediation.X.
     */
    public static boolean isNetworkExist(String networkClassName) {
        if (TextUtils.isEmpty(networkClassName)) {
            return false;
        }
        networkClassName = "com.drateno.mas.mediation." + networkClassName;
        Object object = null;
        try {
            // Builds an instance through the no-arg constructor. A missing class or failed
            // construction leaves object null, and instanceof on null is false.
            object = Class.forName(networkClassName).newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException ignore) {
        }
        return object instanceof Yodo1MasAdapterBase;
    }

    /**
     * Reads a boolean from the application's manifest meta-data. A null context, a package-name
     * lookup failure or a manifest without meta-data returns defaultValue.
     */
    public static boolean getMetaData(Context context, String key, boolean defaultValue) {
        if (null == context) {
            return defaultValue;
        }

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (null == applicationInfo || null == applicationInfo.metaData) {
            return defaultValue;
        }

        return applicationInfo.metaData.getBoolean(key, defaultValue);
    }

    /**
     * String variant of the same lookup, with the same fallbacks to defaultValue.
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        if (null == context) {
            return defaultValue;
        }

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (null == applicationInfo || null == applicationInfo.metaData) {
            return defaultValue;
        }

        return applicationInfo.metaData.getString(key, defaultValue);
    }

    public static String getAdmobId(Context context) {
        if (context == null) {
            return null;
        }

        // Empty string when the manifest has no AdMob application id entry; null only for a null
        // context.
        return Yodo1MasUtils.getMetaData(context, "com.google.android.gms.ads.APPLICATION_ID", "");
    }

    /**
     * False unless the manifest sets this meta-data flag to true.
     */
    public static boolean isDebug(Context context) {
        return Yodo1MasUtils.getMetaData(context, "com.drateno.mas.DEBUG", false);
    }

    public static String getMainClassName(Context context) {
        return Yodo1MasUtils.getMetaData(context, "DRATENO_MAIN_CLASS", null);
    }

    public static String getSdkVersion() {
        // A fixed string compiled into the SDK, not read from the manifest.
        return "4.18.2";
    }

    public static String getSdkType(Context context) {
        // An explicit MAS_SDK_TYPE in the manifest wins. Only when it is absent does the default
        // depend on the area: "mas_sdk" for GP and "mas_sdk_cn" otherwise.
        return Yodo1MasUtils.isAreaGP(context)
                ? Yodo1MasUtils.getMetaData(context, "MAS_SDK_TYPE", "mas_sdk")
                : Yodo1MasUtils.getMetaData(context, "MAS_SDK_TYPE", "mas_sdk_cn");
    }

    public static String getSdkTypeDisplayName(Context context) {
        return Yodo1MasUtils.isAreaGP(context)
                ? Yodo1MasUtils.getMetaData(context, "MAS_SDK_TYPE_DISPLAY_NAME", "Mas")
                : Yodo1MasUtils.getMetaData(context, "MAS_SDK_TYPE_DISPLAY_NAME", "Mas-Cn");
    }

    public static boolean isFamilySdk(Context context) {
        String sdkType = getSdkType(context);
        // Substring match, so any type containing "family" counts.
        return !TextUtils.isEmpty(sdkType) && sdkType.contains("family");
    }

    /**
     * True when the type equals the default for the current area, which includes the case where no
     * MAS_SDK_TYPE is set. For example, area GP with no type yields "mas_sdk" and true, while area
     * GP with "mas_sdk_cn" yields false.
     */
    public static boolean isCustomType(Context context) {
        String sdkType = Yodo1MasUtils.getSdkType(context);
        if (Yodo1MasUtils.isAreaGP(context)) {
            if (!TextUtils.isEmpty(sdkType) && sdkType.equals("mas_sdk")) {
                return true;
            }
        } else {
            if (!TextUtils.isEmpty(sdkType) && sdkType.equals("mas_sdk_cn")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAreaGP(Context context) {
        String area = Yodo1MasUtils.getMetaData(context, "MAS_SDK_AREA", null);
        // Only the exact value "GP" counts; a missing or differently cased area selects the non-GP
        // defaults.
        return TextUtils.equals("GP", area);
    }

    /**
     * Expects a fully qualified class name. Reads its static SDK_VERSION_NAME field by reflection,
     * made accessible so a private field also works. Any failure, including a non-String value,
     * returns null, and so does an empty version.
     */
    public static String getNetworkSDKVersion(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getDeclaredField("SDK_VERSION_NAME");
            field.setAccessible(true);
            String version = (String) field.get(null);
            return TextUtils.isEmpty(version) ? null : version;
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Any exception returns an empty string, including a null context or a label that is not a
     * String.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception ignore) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        try {
            return context.getApplicationContext().getPackageName();
        } catch (Exception ignore) {
            return "";
        }
    }

    /**
     * Returns an empty string when the package is not found or versionName is empty.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            if (!TextUtils.isEmpty(versionName)) {
                return versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * -1 is returned when any exception prevents reading the version code.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception ignore) {
        }
        return -1;
    }

    /**
     * A zero divisor returns 0 rather than throwing. Otherwise both operands are converted with
     * their exact binary values and divided to 34 significant digits, e.g. 10 / 4 gives 2.5 and
     * 1 / 3 gives 0.333... If divide throws ArithmeticException, 0 is returned.
     */
    public static double divisionForDouble(double dividend, double divisor) {
        if (divisor == 0) {
            return 0d;
        }
        try {
            BigDecimal bigDecimal1 = new BigDecimal(dividend);
            BigDecimal bigDecimal2 = new BigDecimal(divisor);
            BigDecimal result = bigDecimal1.divide(bigDecimal2, MathContext.DECIMAL128);
            return result.doubleValue();
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
        return 0d;
    }
}
