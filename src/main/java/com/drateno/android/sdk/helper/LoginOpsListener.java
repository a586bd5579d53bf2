/*
 * Forwards each server answer unchanged to the wrapped callback. Success and failure keep their
 * own path, and the callback runs on whatever thread the answer arrived on.
 */
package com.drateno.android.sdk.helper;

import com.drateno.android.sdk.net.HttpYodo1Listener;
import org.json.JSONObject;

/** Hands the loginOps server answer on to the task's callback. */
class LoginOpsListener extends HttpYodo1Listener {
    final LoginOpsTask task;
    final HttpYodo1Listener callback;

    /**
     * callback must not be null: both methods call it with no check.
     */
    LoginOpsListener(LoginOpsTask task, HttpYodo1Listener callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int errorCode, String msg, JSONObject jsonObject) {
        callback.onSuccess(errorCode, msg, jsonObject);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        callback.onFailure(errorCode, msg);
    }
}
