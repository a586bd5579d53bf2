/*
 * Resolves resources by name within the app's own package through Resources.getIdentifier.
 */
package com.drateno.android.sdk.kit;

import android.content.Context;

/** Resource ids and strings by name. */
public class RR {
    /**
     * Returns 0 when no resource of that name and type exists. string and stringTo then pass 0 to
     * getString or getText, which throws Resources.NotFoundException.
     */
    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int layout(Context context, String name) { return id(context, name, "layout"); }
    public static int drawable(Context context, String name) { return id(context, name, "drawable"); }
    public static String string(Context context, String name) { return context.getString(id(context, name, "string")); }
    public static CharSequence stringTo(Context context, String name) { return context.getText(id(context, name, "string")); }
}
