/*
 * Robolectric tests that walk a mod from MainActivity through ModLoadingActivity, LoadingActivity,
 * LoadingActivity2 and AdSplashActivity and back to MainActivity. Each hand-on carries the title,
 * file name and id extras, and assertHandsOn checks all three on the next started intent. runStep
 * presses a step's start button and waits in real time for the progress to reach 100%. It then
 * presses Continue and checks that the next screen starts only after the stub interstitial's
 * posted dismissal has run. The screens' private field interstitialAd is read by reflection, so
 * renaming it breaks these tests.
 */
package com.calnorix.raftsurvival_modmap;

import static com.calnorix.raftsurvival_modmap.ConsentTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/** Choosing a mod and installing it, through every screen and its ads. */
@RunWith(RobolectricTestRunner.class)
public class ModJourneyTest {
    /**
     * Builds an intent with the same three extras that each screen hands on to the next.
     */
    private static Intent modIntent(Class<? extends Activity> screen, String title, String fileName, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("oluxmzrsnn5cfhdv", title).putExtra("Omprrxk", fileName).putExtra("bticcugc3cpri3c", id);
    }

    private static <T extends Activity> T open(Class<T> screen, String id) {
        // Title and file name are fixed and only the id varies; ModLoadingActivity picks the asset
        // mods/<id>.mod by it.
        T activity = Robolectric.buildActivity(screen, modIntent(screen, "Island Map", "island_map.mod", id)).setup().get();
        idle();
        return activity;
    }

    private static void assertHandsOn(Activity from, Class<? extends Activity> to, String title, String fileName, String id) {
        // Takes the next started intent off the shadow's queue, so a second call sees the start
        // after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("oluxmzrsnn5cfhdv"));
        assertEquals(fileName, next.getStringExtra("Omprrxk"));
        assertEquals(id, next.getStringExtra("bticcugc3cpri3c"));
    }

    /** Presses Start, lets the progress run to its end, then presses Continue behind a loaded interstitial. */
    private static void runStep(Activity screen, int startButton, String doneText) throws InterruptedException {
        View continueButton = screen.findViewById(R.id.bql0afpt9w96z);
        screen.findViewById(startButton).performClick();
        // Each round sleeps 10 ms and then runs the main looper, for up to 500 rounds, about five
        // seconds; the sleep lets progress that advances with real time move on between idles.
        for (int i = 0; i < 500 && continueButton.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        // At the end the percentage reads 100% and the status line shows the step's done text.
        assertEquals("100%", ((TextView) screen.findViewById(R.id.mdt9wqmrqk)).getText().toString());
        assertEquals(doneText, ((TextView) screen.findViewById(R.id.Xbvbog71md2aj7ksc)).getText().toString());
        // A loaded interstitial must be in place so that Continue takes the ad path.
        assertNotNull(ReflectionHelpers.getField(screen, "interstitialAd"));
        continueButton.performClick();
        // Nothing starts on the click itself: the stub posts the ad's shown and dismissed
        // callbacks, and only the idle below runs them and the hand-on.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        idle();
    }

    @Test
    public void modListShowsAfterTheAdsAndOpensTheChosenMod() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = main.findViewById(R.id.bannerAdView);
        idle();
        // After idle, R.id.Nem4vvdvfl is gone and the mod list and banner are visible.
        assertEquals(View.GONE, main.findViewById(R.id.Nem4vvdvfl).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.Vdaddrjjjvs).getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // R.id.hztr8bzuq opens the mod with id "3"; like every hand-on it waits for the
        // interstitial.
        main.findViewById(R.id.hztr8bzuq).performClick();
        assertNull(shadowOf(main).peekNextStartedActivity());
        idle();
        assertHandsOn(main, ModLoadingActivity.class, "Island Map", "island_map.mod", "3");

        // Coming back after the shown ad loads a new one, and the mod panel waits for it.
        main.onResume();
        // Before idle the new ad is still loading: R.id.Nem4vvdvfl shows and the mod list is
        // hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Nem4vvdvfl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.Vdaddrjjjvs).getVisibility());
        idle();
        // R.id.u2fj6beyeflanx8 is the mod "Water Purifier" with id "8".
        main.findViewById(R.id.u2fj6beyeflanx8).performClick();
        assertNull(shadowOf(main).peekNextStartedActivity());
        idle();
        assertHandsOn(main, ModLoadingActivity.class, "Water Purifier", "water_purifier.mod", "8");
    }

    @Test
    public void installCopiesTheModFileAndContinues() throws Exception {
        ModLoadingActivity screen = open(ModLoadingActivity.class, "3");
        assertEquals("Island Map", ((TextView) screen.findViewById(R.id.G7joai7rctcdh)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.kcjtn0k4qy7w)).getDrawable());
        runStep(screen, R.id.xhnqgd4c, screen.getString(R.string.Urnqilypgx));
        // The copy is written under the file name extra in the app's files directory and must
        // equal asset mods/3.mod byte for byte.
        byte[] copied = Files.readAllBytes(new File(screen.getFilesDir(), "island_map.mod").toPath());
        try (InputStream asset = screen.getAssets().open("mods/3.mod")) {
            assertArrayEquals(asset.readAllBytes(), copied);
        }
        assertHandsOn(screen, LoadingActivity.class, "Island Map", "island_map.mod", "3");
    }

    @Test
    public void loadingStepsHandOnToTheFinalScreen() throws Exception {
        LoadingActivity first = open(LoadingActivity.class, "3");
        assertNotNull(((ImageView) first.findViewById(R.id.kcjtn0k4qy7w)).getDrawable());
        runStep(first, R.id.Hfzmtswtflt, first.getString(R.string.zm0z8eikwgbv4dsb));
        assertHandsOn(first, LoadingActivity2.class, "Island Map", "island_map.mod", "3");

        // Each screen is opened afresh from a built intent instead of from the previous screen's
        // intent; the extras are the same.
        LoadingActivity2 second = open(LoadingActivity2.class, "3");
        runStep(second, R.id.qek4gfrdykok, second.getString(R.string.Ktbjs74));
        assertHandsOn(second, AdSplashActivity.class, "Island Map", "island_map.mod", "3");
    }

    @Test
    public void finalScreenContinuesToTheModList() {
        AdSplashActivity screen = open(AdSplashActivity.class, "3");
        // R.id.Ef2n5s1isd3rfyyei goes to MainActivity; idle lets the interstitial finish first.
        screen.findViewById(R.id.Ef2n5s1isd3rfyyei).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingModAssetIsOnlyLogged() throws Exception {
        // With id "9" nothing is copied, yet the step completes and still hands on with id "9".
        ModLoadingActivity screen = open(ModLoadingActivity.class, "9");
        runStep(screen, R.id.xhnqgd4c, screen.getString(R.string.Urnqilypgx));
        assertFalse(new File(screen.getFilesDir(), "island_map.mod").exists());
        assertHandsOn(screen, LoadingActivity.class, "Island Map", "island_map.mod", "9");
    }

    @Test
    public void backShowsTheLoadedInterstitialThenCloses() {
        // The same back behaviour must hold on all four step screens.
        for (Class<? extends Activity> type : List.of(ModLoadingActivity.class, LoadingActivity.class,
                LoadingActivity2.class, AdSplashActivity.class)) {
            Activity screen = open(type, "3");
            // Robolectric's back press does not reach the activity's own finish(), which back calls on a device.
            screen.finish();
            // With an ad loaded, finish() first shows the ad, so the screen is not yet finishing;
            // it finishes once idle runs the stub's dismissal.
            assertFalse(type.getSimpleName(), screen.isFinishing());
            idle();
            assertTrue(type.getSimpleName(), screen.isFinishing());
            // Closing this way starts no next screen.
            assertNull(type.getSimpleName(), shadowOf(screen).getNextStartedActivity());

            // A loaded ad that fails to show is dropped, not shown again on every close: the screen still closes.
            Activity failing = open(type, "3");
            ((InterstitialAd) ReflectionHelpers.getField(failing, "interstitialAd")).setShowError(new AdError(0, "Expired"));
            // The stub now reports a failed show instead of shown and dismissed.
            failing.finish();
            // This runs at most ten tasks one by one instead of calling idle(): a screen that
            // re-posted a show after every failure would end this loop unfinished and fail the
            // assert instead of hanging.
            for (int i = 0; i < 10 && !failing.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            assertTrue(type.getSimpleName(), failing.isFinishing());
        }
    }

    /**
     * Null when the request has no AdMob bundle.
     */
    private static Bundle adMobExtras(AdRequest request) {
        return request.getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void nonPersonalizedChoiceAddsNpaToEveryAdRequest() {
        for (boolean nonPersonalized : new boolean[] {true, false}) {
            // The choice is written straight to ConsentActivity's preferences under "Uqwnvgwez",
            // with no consent form.
            RuntimeEnvironment.getApplication().getSharedPreferences(ConsentActivity.PREFS_NAME, 0).edit()
                    .putBoolean("Uqwnvgwez", nonPersonalized).commit();
            for (Class<? extends Activity> type : List.of(MainActivity.class, ModLoadingActivity.class,
                    LoadingActivity.class, LoadingActivity2.class, AdSplashActivity.class)) {
                Activity screen = open(type, "3");
                AdRequest banner = ((AdView) screen.findViewById(R.id.bannerAdView)).getAdRequest();
                // Both the banner request and the request the interstitial was loaded with are
                // checked.
                AdRequest interstitial = ((InterstitialAd) ReflectionHelpers.getField(screen, "interstitialAd")).getAdRequest();
                for (AdRequest request : new AdRequest[] {banner, interstitial}) {
                    if (nonPersonalized) {
                        // Non-personalized: the AdMob bundle holds npa "1".
                        assertEquals(type.getSimpleName(), "1", adMobExtras(request).getString("npa"));
                    } else {
                        // Personalized: no AdMob bundle is added at all, not one with another npa
                        // value.
                        assertNull(type.getSimpleName(), adMobExtras(request));
                    }
                }
            }
        }
    }
}
