/*
 * Debug logging that always writes, without YLog.d's drateno_debug check.
 */
package com.drateno.mas;

import android.util.Log;

public class Yodo1MasLog {
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
}
