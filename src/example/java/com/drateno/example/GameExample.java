/*
 * Runs as a Robolectric test that plays the host game. It builds GameActivity, which starts the
 * SDK, and starts the user-center server. It registers one account listener and then drives a
 * device login, a channel login, a player submit, a YYB payment and the privacy dialog, printing
 * each answer. Network answers are posted to the main Looper, so awaitResults idles that Looper
 * until the listener has added the expected number of lines.
 */
package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.drateno.android.sdk.callback.Yodo1AccountListener;
import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.view.PrivacyDialogHelper;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback.ResultCode;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.stubs.UserCenterServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The host's part: starts the user-center stand-in, opens the game's Activity and prints what each SDK call answers. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Filled by the listener and pay callbacks, which run on the main Looper. printed is the index
     * of the next line to print, so each line is printed once.
     */
    private final List<String> results = new ArrayList<>();
    private int printed;

    private void print(String line) {
        System.out.println("[example] " + line);
    }

    /**
     * count is a running total, not a per-call number: after one result, awaitResults(3) waits for
     * two more.
     */
    private void awaitResults(int count) throws InterruptedException {
        // Polls at most 500 times with a 10 ms sleep each, about 5 s. Idling is what runs the
        // queued main-thread answers.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On a timeout it still prints whatever did arrive.
        if (results.size() < count) print("no answer");
        for (; printed < results.size(); printed++) print(results.get(printed));
    }

    @Test
    public void run() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        print("user center stand-in at " + UserCenterServer.start());
        Yodo1AccountHelper account = Yodo1AccountHelper.getInstance();
        account.setAccountListener2(new Yodo1AccountListener() {
            public void onLogin(LoginType type, ResultCode code, int error) { results.add("login " + type + ": " + code); }
            public void onSwitchAccount(LoginType type, ResultCode code, int error) { results.add("switch " + type + ": " + code + " " + error); }
            public void onLogout(ResultCode code, int error) { results.add("logout: " + code + " " + error); }
            public void onRegist(ResultCode code, int error) { results.add("register: " + code); }
        });

        account.login2(game, false, LoginType.Device, "");
        awaitResults(1);
        print("device user uid " + Yodo1OpsUser.getInstance().getUser().getOpsUid());
        // The total moves from 1 to 3, so this call is expected to bring two more callbacks.
        account.login2(game, true, LoginType.Channel, "");
        awaitResults(3);
        print("channel user uid " + Yodo1OpsUser.getInstance().getUser().getOpsUid()
                + ", from " + Yodo1OpsUser.getInstance().getUser().getFrom());

        User player = new User();
        player.setPlayerId("player-1");
        player.setNickName("Hero");
        player.setLevel(12);
        account.submitUser2(game, player);
        // Prints the fields as the shared Yodo1OpsUser holds them after submitUser2, not the
        // fields of player.
        User user = Yodo1OpsUser.getInstance().getUser();
        print("submitted player " + user.getPlayerId() + " " + user.getNickName() + " level " + user.getLevel());

        ChannelPayInfo order = new ChannelPayInfo();
        order.setOrderId("example-order-1");
        order.setProductId("gems_60");
        order.setProductPrice(6);
        // The pay answer goes into the same results list, so the expected total rises to 4.
        ChannelAdapterFactory.getInstance().getChannelAdapter("YYB").getPayAdapter().pay(game, order, null, "", user,
                (code, error, msg) -> results.add("YYB pay: code " + code + ", error " + error + ", " + msg));
        awaitResults(4);

        new PrivacyDialogHelper(game).show(new PrivacyDialogHelper.Callback() {
            public void onAgree() { results.add("privacy: agreed"); }
            public void onDisagree() { results.add("privacy: disagreed"); }
        });
        // Idling lets the posted dialog show before the shadow is asked for the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        print("privacy dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
    }
}
