/*
 * The shared holder of the SDK's current user. Its methods are synchronized on the one instance.
 */
package com.drateno.sdk.adapter;

import com.drateno.sdk.adapter.entity.User;

/** The one user that the SDK has logged in. */
public class Yodo1OpsUser {
    private static final Yodo1OpsUser instance = new Yodo1OpsUser();
    private User user;

    public static Yodo1OpsUser getInstance() {
        return instance;
    }

    /**
     * Never returns null: it creates an empty User on demand. After setUser(null), the next call
     * starts a fresh User.
     */
    public synchronized User getUser() {
        if (user == null) user = new User();
        return user;
    }

    public synchronized void setUser(User user) {
        this.user = user;
    }

    /**
     * False when no user is held or the user's login flag is off.
     */
    public synchronized boolean isLogin() {
        return user != null && user.getIsLogin();
    }
}
