/*
 * Robolectric tests of the launcher's ad consent flow and of the consent items in the content
 * screens' menus. startFromLauncher finds the launcher in the manifest, starts it, answers the
 * stub consent form if one shows, and returns the intent the launcher started. storedChoice reads
 * the boolean that ConsentActivity keeps under "Uqwnvgwez"; TRUE follows a non-personalized
 * choice. The stubs post every callback to the main looper, so each step is followed by idle()
 * before anything is asserted.
 */
package com.calnorix.raftsurvival_modmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start and ad consent (ConsentActivity, the launcher), and the menu of the content screens. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * The stub ConsentInformation keeps its status in preferences on this application too, so a
     * status chosen early in a test is still there at the test's later starts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper; the other test classes of this package import it
     * statically.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Boolean storedChoice() {
        // Reading through getAll() gives null for a missing key instead of getBoolean's default,
        // so an assert on FALSE can tell "never stored" from "stored false".
        return (Boolean) context.getSharedPreferences(ConsentActivity.PREFS_NAME, 0).getAll().get("Uqwnvgwez");
    }

    /**
     * Starts the launcher activity of the manifest, answers its consent form, if one shows, with the given button,
     * and returns the intent that the launcher hands on with.
     */
    private Intent startFromLauncher(int formButton) throws Exception {
        // Resolving the launcher from the manifest, instead of naming ConsentActivity, checks that
        // it is the activity the app really starts with.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
        // When the status is already known no form shows, and the latest dialog may then be an
        // earlier, dismissed form; the isShowing check skips it.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        if (form != null && form.isShowing()) {
            // In the stub form BUTTON_POSITIVE is the personalized option and BUTTON_NEGATIVE the
            // non-personalized one; the click stores the status and calls the form listener.
            form.getButton(formButton).performClick();
            idle();
        }
        // Whether or not a form showed, the launcher must already be finishing here.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksForConsentAndShowsTheModList() throws Exception {
        Intent next = startFromLauncher(AlertDialog.BUTTON_POSITIVE);
        // A personalized choice is stored as FALSE in ConsentActivity's preferences and as
        // PERSONALIZED in the stub's own status preferences.
        assertEquals(Boolean.FALSE, storedChoice());
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(context).getConsentStatus());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        LinearLayout mods = main.findViewById(R.id.Vdaddrjjjvs);
        assertEquals(View.VISIBLE, mods.getVisibility());
        // The mod list container is expected to hold eight children, so adding or removing a mod
        // changes this count.
        assertEquals(8, mods.getChildCount());
        assertEquals("Bigger Deck", ((Button) main.findViewById(R.id.Fkdn6ptk1k)).getText().toString());
        assertEquals("Water Purifier", ((Button) main.findViewById(R.id.fzepmg18okobv)).getText().toString());
    }

    @Test
    public void nonPersonalizedKnownStatusAndFailureAreStored() throws Exception {
        // The non-personalized button stores TRUE.
        startFromLauncher(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Boolean.TRUE, storedChoice());

        // A later start knows the status: no form, the status is stored at once.
        context.getSharedPreferences(ConsentActivity.PREFS_NAME, 0).edit().clear().commit();
        // Clearing ConsentActivity's preferences leaves the stub status at NON_PERSONALIZED from
        // the first start, so the status request returns it and no form shows; the button argument
        // goes unused.
        assertEquals(MainActivity.class.getName(), startFromLauncher(AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
        // Only the first start's form has ever been shown.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        assertEquals(Boolean.TRUE, storedChoice());

        // The status request fails offline: non-personalized.
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
        // With no active network the stub's status request fails; the launcher must still hand on
        // to MainActivity and leave TRUE stored, even though the stub status now reads
        // PERSONALIZED.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(MainActivity.class.getName(), startFromLauncher(AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
        assertEquals(Boolean.TRUE, storedChoice());
    }

    @Test
    public void menuSkipsAdOpensPolicyAndChangesConsent() {
        LoadingActivity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idle();
        // Menu item R.id.vyeqft5l starts MainActivity with no idle in between, so no ad is waited
        // for.
        shadowOf(screen).clickMenuItem(R.id.vyeqft5l);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.O4s3ppknofk);
        // R.id.O4s3ppknofk opens a VIEW intent for the URL in R.string.L2leul4mfr.
        Intent policy = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse(context.getString(R.string.L2leul4mfr)), policy.getData());

        shadowOf(screen).clickMenuItem(R.id.Ueyom8j0ik0wrl);
        // R.id.Ueyom8j0ik0wrl shows the consent form again; idle delivers the form's posted
        // callbacks so the dialog is there to click.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Boolean.TRUE, storedChoice());
        // A new screen reads the stored TRUE when it builds its banner request, which then carries
        // npa "1" in its AdMob extras.
        LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idle();
        assertEquals("1", ((AdView) again.findViewById(R.id.bannerAdView)).getAdRequest()
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // The screen that changed the choice uses it for its next ads too, after an ad.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(main).clickMenuItem(R.id.Ueyom8j0ik0wrl);
        idle();
        // MainActivity switches the choice back to personalized.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // R.id.hztr8bzuq is a mod button; after idle its interstitial has been shown and
        // dismissed.
        main.findViewById(R.id.hztr8bzuq).performClick();
        idle();
        // onResume is called directly, as on returning from the next screen; the new banner
        // request must then carry no AdMob extras bundle at all.
        main.onResume();
        idle();
        assertNull(((AdView) main.findViewById(R.id.bannerAdView)).getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
