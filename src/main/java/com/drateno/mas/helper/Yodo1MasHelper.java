/*
 * A single instance hands out the private "Yodo1MasSetting" preferences of the given Application.
 * This file is separate from YSharedPreferences' "drateno_sdk" file.
 */
package com.drateno.mas.helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class Yodo1MasHelper {
    private static final Yodo1MasHelper instance = new Yodo1MasHelper();

    public static Yodo1MasHelper getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences(Application application) {
        return application.getSharedPreferences("Yodo1MasSetting", Context.MODE_PRIVATE);
    }
}
