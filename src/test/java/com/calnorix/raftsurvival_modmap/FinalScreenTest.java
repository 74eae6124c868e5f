/*
 * Robolectric tests of AdSplashActivity opened with the three extras that LoadingActivity2 hands
 * on, covering its launch button and its one-time rating prompt. open() builds the screen and
 * idles so that the ads load and the prompt shows. rate() sets the stars on the prompt's RatingBar
 * and confirms. installActivity registers a package, an activity and an intent filter with
 * ShadowPackageManager so that the screen's intents can resolve. The prompt's once-only state
 * lives in the SETTINGS_PREFS_NAME preferences, which the second test clears between openings.
 */
package com.calnorix.raftsurvival_modmap;

import static com.calnorix.raftsurvival_modmap.ConsentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The final screen as LoadingActivity2 opens it: game launch and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class FinalScreenTest {
    /**
     * Same extra keys as ModJourneyTest: title, mod file name and id.
     */
    private static AdSplashActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdSplashActivity.class)
                .putExtra("oluxmzrsnn5cfhdv", "Sail Boost").putExtra("Omprrxk", "sail_boost.mod").putExtra("bticcugc3cpri3c", "5");
        AdSplashActivity screen = Robolectric.buildActivity(AdSplashActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private static void rate(float stars) {
        // The cast is to the androidx dialog class, so the prompt must be an appcompat AlertDialog
        // or this throws ClassCastException.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) prompt.findViewById(R.id.x2tct2hwx31aitf)).setRating(stars);
        // The positive button submits whatever rating was set; the idle after it lets the store
        // intent or toast follow.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void installActivity(ShadowPackageManager packages, ComponentName activity, IntentFilter filter) {
        // A PackageInfo makes the package itself known; the activity and its filter then let the
        // package manager resolve intents to it.
        PackageInfo info = new PackageInfo();
        info.packageName = activity.getPackageName();
        packages.installPackage(info);
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void launchOpensTheInstalledGameElseSaysItIsMissing() {
        AdSplashActivity screen = open();
        assertEquals("Sail Boost", ((TextView) screen.findViewById(R.id.G7joai7rctcdh)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.kcjtn0k4qy7w)).getDrawable());
        // Dismisses the rating prompt that open() showed, so the next latest dialog is the one the
        // launch button opens.
        ShadowDialog.getLatestDialog().dismiss();

        // With the game not installed, launch starts nothing and shows a dialog instead.
        screen.findViewById(R.id.o1y8366ysw).performClick();
        idle();
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(missing.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(missing.isShowing());

        // The game's package name comes from this string resource; ".Main" is an arbitrary
        // activity name for the registered launcher.
        String game = screen.getString(R.string.Ikie04znsmdxmrm);
        ComponentName launcher = new ComponentName(game, game + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // An activity filtering MAIN with LAUNCHER is what Android's getLaunchIntentForPackage
        // looks for in a package.
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        installActivity(shadowOf(screen.getPackageManager()), launcher, filter);
        screen.findViewById(R.id.o1y8366ysw).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void ratingPromptShowsOnceAndOpensTheStoreOnlyForHighRatings() {
        AdSplashActivity screen = open();
        // Five stars opens the store through a market: URI for this app's own package.
        rate(5);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + screen.getPackageName()), store.getData());
        // A second opening shows no new prompt, since its shown state is kept in the settings
        // preferences.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        open();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        SharedPreferences settings = screen.getSharedPreferences(AdSplashActivity.SETTINGS_PREFS_NAME, 0);
        // Clearing those preferences resets that state, so the next opening shows the prompt
        // again.
        settings.edit().clear().commit();
        screen = open();
        // Three stars starts nothing and shows the toast from R.string.Gdvht2iv.
        rate(3);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.Gdvht2iv), ShadowToast.getTextOfLatestToast());

        // With no app for market: links, the store's web page opens instead.
        settings.edit().clear().commit();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no registered activity resolves, so the market: intent fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // Only an http VIEW handler is registered; its package name is made up for the test.
        installActivity(shadowOf(screen.getPackageManager()), new ComponentName("com.example.browser", "com.example.browser.Main"), web);
        screen = open();
        // Four stars is high enough to open the store, here through the web fallback.
        rate(4);
        assertEquals("http", shadowOf(screen).getNextStartedActivity().getData().getScheme());
    }
}
