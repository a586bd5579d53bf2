/*
 * Tests the dialog builder and the privacy consent and exit dialogs under Robolectric. latest
 * idles the main looper so that queued show calls run, then returns the newest dialog. text reads
 * a TextView by id. click performs a click and idles again, so handlers that post work finish
 * before the next assertion.
 */
package com.drateno.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.drateno.suit.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private static AlertDialog latest() {
        // Idling first runs work posted to the main looper, so a dialog shown that way exists
        // before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after the click lets handlers that dismiss or show dialogs through the looper
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogBuilderShowsTitleMessageAndButtons() {
        DialogBuilder builder = new DialogBuilder(activity).setTitle("Title").setMessage("Body")
                .setFirstButton("OK", v -> events.add("ok")).setThirdButton("No", v -> events.add("no"));
        builder.show();
        AlertDialog dialog = latest();
        assertEquals("Title", text(dialog, R.id.title));
        assertEquals("Body", text(dialog, R.id.message));
        assertEquals("OK", text(dialog, R.id.btn_p));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_o).getVisibility());
        // getFirstButton returns the very view shown in the dialog, not a copy.
        assertEquals(builder.getFirstButton(), dialog.findViewById(R.id.btn_p));
        click(dialog, R.id.btn_n);
        assertEquals("[no]", events.toString());
        // With no title set, the title view is hidden.
        DialogBuilder untitled = new DialogBuilder(activity).setMessage("Only");
        untitled.show();
        assertEquals(View.GONE, latest().findViewById(R.id.title).getVisibility());
    }

    @Test
    public void consentDialogAgreeAndDisagree() {
        PrivacyDialogHelper helper = new PrivacyDialogHelper(activity);
        // Each callback records whether the latest dialog is still showing: the expected events
        // show the dialog still up while onAgree runs but already dismissed when onDisagree runs.
        PrivacyDialogHelper.Callback callback = new PrivacyDialogHelper.Callback() {
            public void onAgree() { events.add("agree " + latest().isShowing()); }
            public void onDisagree() { events.add("disagree " + latest().isShowing()); }
        };
        helper.show(callback);
        AlertDialog consent = latest();
        assertEquals(activity.getString(R.string.drateno_string_permission_cntitle), text(consent, R.id.title));
        assertEquals(activity.getString(R.string.drateno_string_agree), text(consent, R.id.btn_p));
        assertEquals(activity.getString(R.string.drateno_string_disagree), text(consent, R.id.btn_n));
        CharSequence message = ((TextView) consent.findViewById(R.id.message)).getText();
        // The consent message carries three clickable spans, and its text includes the user
        // agreement title.
        assertEquals(3, ((Spanned) message).getSpans(0, message.length(), ClickableSpan.class).length);
        assertTrue(message.toString().contains("《用户协议》"));
        click(consent, R.id.btn_p);
        assertFalse(consent.isShowing());
        // Showing again builds a new dialog, used here for the disagree path.
        helper.show(callback);
        AlertDialog second = latest();
        click(second, R.id.btn_n);
        assertFalse(second.isShowing());
        assertEquals("[agree true, disagree false]", events.toString());
    }

    @Test
    public void exitPromptReturnsToConsentOrFinishes() {
        // The exit prompt opens over the consent dialog; its positive button closes the prompt and
        // shows a fresh consent dialog, and its negative button finishes the activity.
        PrivacyDialogHelper helper = new PrivacyDialogHelper(activity);
        helper.show(new PrivacyDialogHelper.Callback() {
            public void onAgree() {}
            public void onDisagree() {}
        });
        AlertDialog consent = latest();
        helper.showExitDialog();
        AlertDialog exit = latest();
        assertEquals(activity.getString(R.string.drateno_string_privacyneed), text(exit, R.id.message));
        Button back = (Button) exit.findViewById(R.id.btn_p);
        assertEquals(activity.getString(R.string.drateno_string_exit_yes), back.getText().toString());
        click(exit, R.id.btn_p);
        assertFalse(exit.isShowing());
        AlertDialog again = latest();
        // Reference inequality shows the consent dialog was rebuilt rather than shown again.
        assertTrue(again != consent && again.isShowing());
        helper.showExitDialog();
        click(latest(), R.id.btn_n);
        assertTrue(activity.isFinishing());
    }
}
