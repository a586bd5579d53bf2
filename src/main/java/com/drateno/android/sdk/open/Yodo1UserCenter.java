/*
 * Logs out by handing the Activity to Yodo1AccountHelper.logout2.
 */
package com.drateno.android.sdk.open;

import android.app.Activity;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;

public class Yodo1UserCenter {
    public void logout(Activity activity) {
        Yodo1AccountHelper.getInstance().logout2(activity);
    }
}
