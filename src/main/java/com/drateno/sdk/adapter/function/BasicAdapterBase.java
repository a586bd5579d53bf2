/*
 * Lists the application and activity lifecycle events a channel can react to: application create,
 * attach, configuration change and memory pressure, and the activity's states, back press,
 * permission and activity results and splash creation. Every hook is empty. The class is abstract
 * but declares no abstract method, so a subclass overrides just the hooks it needs, while the base
 * itself cannot be instantiated.
 */
package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/** The application and activity hooks that a channel's basic adapter receives from the game. */
public abstract class BasicAdapterBase {
    public void onApplicationCreate(Application application) {}
    public void onApplicationAttach(Application application, Context base) {}
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {}
    public void onApplicationLowMemory(Application application) {}
    public void onApplicationTrimMemory(Application application, int level) {}
    public void onActivityCreate(Activity activity) {}
    public void onActivityStart(Activity activity) {}
    public void onActivityResume(Activity activity) {}
    public void onActivityNewIntent(Activity activity, Intent intent) {}
    public void onActivityPause(Activity activity) {}
    public void onActivityStop(Activity activity) {}
    public void onActivityDestroy(Activity activity) {}
    public void onActivityRestart(Activity activity) {}
    public void onActivityBackPressed(Activity activity) {}
    /**
     * As in the platform callback, grantResults[i] holds the outcome for permissions[i].
     */
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
    public void onSplashCreate(Activity activity) {}
}
