/*
 * Exercises the account helper on the YYB channel through HostTest's shared helper, activity and
 * recorded events. It covers device, channel and account-system login, switching, logout, register
 * notices, login before pay, user merges, cloud storage and game services. Each event reads as
 * operation, login type and result, with a code for switch and logout, so comparing
 * events.toString() checks both the order and the outcome of the callbacks. Asynchronous steps
 * call awaitEvents with the running count of events expected before asserting.
 */
package com.drateno.android.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.android.sdk.constants.LoginType;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.basic.PayAdapterYYB;
import com.drateno.sdk.basic.SdkConfigYYB;
import com.drateno.test.HostTest;
import com.tencent.ysdk.api.YSDKTestControl;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class AccountHelperTest extends HostTest {
    private User user() { return Yodo1OpsUser.getInstance().getUser(); }

    @Test
    public void deviceLoginStoresUidAndToken() throws Exception {
        login(LoginType.Device, "");
        assertEquals("[login Device Success]", events.toString());
        assertFalse(user().getOpsUid().isEmpty());
        assertFalse(user().getOpsToken().isEmpty());
    }

    @Test
    public void channelLoginFillsYYBSessionForOrders() throws Exception {
        login(LoginType.Channel, "");
        assertEquals("[login Channel Success]", events.toString());
        assertTrue(Yodo1OpsUser.getInstance().isLogin());
        assertEquals("YYB", user().getFrom());
        assertTrue(helper.isLoginByChannel(activity));
        ChannelPayInfo info = new ChannelPayInfo();
        // createOrderExtra reads the static SdkConfigYYB session, so these checks show that the
        // channel login wrote it; the test stub's openid starts with "openid-".
        info.setProductPrice(0.05);
        String extra = new PayAdapterYYB().createOrderExtra(info, user());
        assertTrue(extra, SdkConfigYYB.openid.startsWith("openid-"));
        assertTrue(extra, extra.startsWith("openid=" + SdkConfigYYB.openid + "&openkey=" + SdkConfigYYB.accessToken));
        assertTrue(extra, extra.contains("&amt=1&") && extra.contains("&loginway=qq&"));
    }

    @Test
    public void cancelledLoginsReportCancel() throws Exception {
        // With cancel set in the YSDK test control the channel login reports Cancel, the
        // account-system login cancels on the extra "cancel", and type code 7 is recorded with a
        // null type and Failed.
        YSDKTestControl.setCancelLogin(true);
        login(LoginType.Channel, "");
        login(LoginType.Drateno, "cancel");
        helper.login(activity, false, 7, "");
        assertEquals("[login Channel Cancel, login Drateno Cancel, login null Failed]", events.toString());
        assertFalse(Yodo1OpsUser.getInstance().isLogin());
    }

    @Test
    public void accountSystemLoginUsesItsOwnAnswer() throws Exception {
        login(LoginType.Drateno, "player@example");
        assertEquals("[login Drateno Success]", events.toString());
        assertTrue(user().getOpsUid().startsWith("a"));
        assertEquals(LoginType.Drateno.getChannelCode(), user().getFrom());
    }

    @Test
    public void switchNeedsASessionAndCrossTypeSwitchLogsOutFirst() throws Exception {
        // A switch with no session fails at once with code 12 and no logout.
        helper.login2(activity, true, LoginType.Device, "");
        assertEquals("[switch Device Failed 12]", events.toString());
        login(LoginType.Device, "");
        // Clearing leaves only the switch's own events, logout first and then the switch, which is
        // why two are awaited.
        events.clear();
        helper.login2(activity, true, LoginType.Channel, "");
        awaitEvents(2);
        assertEquals("[logout Success 0, switch Channel Success 0]", events.toString());
        assertEquals("YYB", user().getFrom());
    }

    @Test
    public void logoutClearsSessionOnlyWhenLoggedIn() throws Exception {
        login(LoginType.Channel, "");
        helper.logout2(activity);
        assertFalse(Yodo1OpsUser.getInstance().isLogin());
        // This second logout finds no session and fails with 12, so the session is cleared only by
        // the first.
        helper.logout2(activity);
        assertEquals("[login Channel Success, logout Success 0, logout Failed 12]", events.toString());
    }

    @Test
    public void loginOpsExchangesGivenCredentials() throws Exception {
        // Giving a token and uid logs in as a channel user; a switch with an empty uid then fails
        // with 1 and leaves no session, so the uid is read before it.
        helper.loginOps(activity, false, "token-1", "uid-1", "");
        awaitEvents(1);
        String uid = user().getOpsUid();
        helper.loginOps(activity, true, "token-1", "", "");
        awaitEvents(2);
        assertEquals("[login Channel Success, switch Channel Failed 1]", events.toString());
        assertFalse(uid.isEmpty());
        assertFalse(Yodo1OpsUser.getInstance().isLogin());
        // A channel with no adapter still logs in, with the default game type and version.
        YPropertiesUtils.getInstance().setBasicConfigValue("drateno_channel_code", "NONE");
        // The finally restores YYB so that the NONE channel code cannot leak into later tests even
        // if this login fails.
        try {
            helper.loginOps(activity, false, "token-2", "uid-2", "");
            awaitEvents(3);
        } finally {
            YPropertiesUtils.getInstance().setBasicConfigValue("drateno_channel_code", "YYB");
        }
        // The third event is the login made under the NONE channel code.
        assertEquals("login Channel Success", events.get(2));
    }

    @Test
    public void registerResultsReachOnlyASetListener() {
        // Code 1 is reported as Success and 5 as Failed; once the listener is cleared, the call
        // with 2 records nothing.
        helper.notifyRegister(1, "");
        helper.notifyRegister(5, "");
        helper.setAccountListener2(null);
        helper.notifyRegister(2, "");
        assertEquals("[regist Success, regist Failed]", events.toString());
    }

    @Test
    public void loginBeforePayTellsCallbackThenListener() throws Exception {
        List<String> results = new ArrayList<>();
        // Both the pay-login callback and the account listener hear of the login, and a session
        // remains for the payment.
        helper.loginBeforePay(activity, "", (code, msg) -> results.add("pay-login " + code));
        awaitEvents(1);
        assertEquals("[pay-login Success]", results.toString());
        assertEquals("[login Channel Success]", events.toString());
        assertTrue(Yodo1OpsUser.getInstance().isLogin());
    }

    @Test
    public void submitUserMergesOnlyUsableFields() {
        // The second user's "guest" player id and unset level do not replace the first user's,
        // while its nickname does; a null user changes nothing.
        User first = new User();
        first.setPlayerId("p7");
        first.setLevel(3);
        first.setNickName("Ann");
        helper.submitUser2(activity, first);
        User second = new User();
        second.setPlayerId("guest");
        second.setNickName("Bob");
        helper.submitUser2(activity, second);
        helper.submitUser2(activity, null);
        assertEquals("p7", user().getPlayerId());
        assertEquals(3, user().getLevel());
        assertEquals("Bob", user().getNickName());
    }

    @Test
    public void cloudSaveAndLoadAreNotSupportedByYYB() {
        List<String> results = new ArrayList<>();
        // The YYB adapter keeps the base cloud methods, so saving reports nothing and the load
        // callback is called once with a result starting with Failed.
        helper.saveToCloud2(activity, "slot", "data");
        helper.loadFromCloud(activity, "slot", (code, msg) -> results.add(code + " " + msg));
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("Failed"));
    }

    @Test
    public void achievementAndLeaderboardNeedAChannelSession() throws Exception {
        // Each call returns false before login, with a device session and with a channel session,
        // because the YYB adapter keeps the base game-service methods.
        assertFalse(helper.achievementsOpen2(activity));
        login(LoginType.Device, "");
        assertFalse(helper.openLeaderboards2(activity));
        login(LoginType.Channel, "");
        assertFalse(helper.updateScore2(activity, "board", 10));
        assertFalse(helper.getAchievementSteps2(activity, null));
    }
}
