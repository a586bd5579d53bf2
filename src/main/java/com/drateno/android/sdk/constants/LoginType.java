/*
 * Login kinds, each paired with an int value and a channel code string.
 */
package com.drateno.android.sdk.constants;

public enum LoginType {
    Channel(0, "Channel"), Device(1, "Device"), Drateno(2, "Drateno");

    private final int value;
    private final String channelCode;

    LoginType(int value, String channelCode) {
        this.value = value;
        this.channelCode = channelCode;
    }

    /**
     * Linear search over the entries. An int with no entry, such as 3, gives null.
     */
    public static LoginType getEntry(int value) {
        for (LoginType t : values()) if (t.value == value) return t;
        return null;
    }

    public String getChannelCode() { return channelCode; }
}
