/*
 * Boots the SDK with the app key, then gets the YYB channel's basic adapter and passes it each
 * lifecycle step of this Activity. The adapter is looked up once, in onCreate, and kept in a field
 * for the later callbacks.
 */
package com.drateno.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.function.BasicAdapterBase;

/** A game's main Activity: it sets the SDK going and hands its lifecycle to the YYB channel's basic adapter. */
public class GameActivity extends Activity {
    private BasicAdapterBase channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the adapter lookup, because init loads the basic config that the rest
        // of the SDK reads.
        Yodo1Builder.getInstance().init(this, "example-app-key");
        // Needs the YYB adapter classes on the classpath, because getChannelAdapter returns null
        // when none of them can be found.
        channel = ChannelAdapterFactory.getInstance().getChannelAdapter("YYB").getBasicAdapter();
        channel.onApplicationCreate(getApplication());
        channel.onSplashCreate(this);
        channel.onActivityCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        channel.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        // The adapter hears of pause and destroy before the framework does, the reverse of the
        // create and resume order.
        channel.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channel.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        channel.onActivityDestroy(this);
        super.onDestroy();
    }
}
