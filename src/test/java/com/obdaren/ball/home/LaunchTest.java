/*
 * Drives the app's first run. The splash screen shows a consent dialog whose two links open
 * document screens. Agreeing stores consent and requests permissions, and granting them lets the
 * splash finish into the home screen. The second test takes the dialog's exit button and checks
 * that the app closes with consent unrecorded and no screen started. Both tests start from
 * TestSupport.backend() in setUp, and assertDocument checks each screen the links open.
 */
package com.obdaren.ball.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaren.ball.R;
import com.obdaren.ball.TestSupport;
import com.obdaren.ball.activity.CommonActivity;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import unnamed.SpUtils;

/** The launch from the manifest's launcher to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    /** Shows the document CommonActivity was opened with: its title and a body. */
    static void assertDocument(CommonActivity doc, int titleRes) {
        // The title must equal the string resource itself, so a link that opens the wrong document
        // fails here even when some text shows.
        assertEquals(doc.getString(titleRes), ((TextView) doc.findViewById(R.id.tvTitle)).getText().toString());
        // Only a non-empty body is required; the wording of the document is not checked.
        assertTrue(((TextView) doc.findViewById(R.id.tvContent)).length() > 0);
    }

    @Test
    public void firstLaunchAsksConsentAndPermissionsThenOpensHome() {
        // setup() runs create, start and resume, so the dialog is already showing by the next
        // line.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());

        // The two links of the text open the agreement and the privacy policy.
        TextView text = privacy.findViewById(R.id.tvPrivacy);
        // Every ClickableSpan from 0 to the text's length is collected, and exactly two are
        // expected.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Clicking a span starts the document screen from the splash, and follow then takes the
        // screen that was started.
        links[0].onClick(text);
        assertDocument(TestSupport.follow(splash.get(), CommonActivity.class).get(), R.string.service_contract);
        links[1].onClick(text);
        assertDocument(TestSupport.follow(splash.get(), CommonActivity.class).get(), R.string.privacy_policy);

        // Agree: consent is stored and the permissions are asked for.
        privacy.findViewById(R.id.tvAgree).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(SpUtils.get("key_is_agree_privacy", false));
        // The splash's last permission request supplies the request code and the names that the
        // result must be sent back with.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(splash.get()).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains("android.permission.READ_PHONE_STATE"));
        TestSupport.grantAll();
        // There is one PERMISSION_GRANTED per requested name, so the arrays line up; for example,
        // three names give {0,0,0}.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The result is delivered by hand, as the system would after the user grants it, and idle
        // then runs the work that the splash posts.
        splash.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        TestSupport.idle();

        // The bar fills, the ad stand-in has no ad, and the home screen opens.
        assertTrue(((ProgressBar) splash.get().findViewById(R.id.pbSplash)).getProgress() > 0);
        assertEquals(0, ((FrameLayout) splash.get().findViewById(R.id.flAdContainer)).getChildCount());
        // The splash finishes itself once it has started the home screen.
        assertTrue(splash.get().isFinishing());
        MainActivity home = TestSupport.follow(splash.get(), MainActivity.class).get();
        assertTrue(home.ballView.isShown());

        // A second launch goes straight on, without the dialog.
        TestSupport.launchAgain();
    }

    @Test
    public void exitOnThePrivacyDialogClosesTheApp() {
        TestSupport.grantAll();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExit).performClick();
        TestSupport.idle();
        assertTrue(splash.get().isFinishing());
        // Exiting leaves consent unrecorded under the same key that the agree button sets.
        assertFalse(SpUtils.get("key_is_agree_privacy", false));
        // No screen at all was started, neither the home screen nor a document.
        assertNull(Shadows.shadowOf(TestSupport.app()).getNextStartedActivity());
    }
}
