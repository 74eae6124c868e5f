/*
 * Shows an item's title and icon from the launching intent, runs a simulated progress count, then
 * shows an interstitial ad before opening AdSplashActivity or closing. The personalization choice
 * is read from shared preferences at creation and rewritten by the consent form, and it decides
 * whether ad requests carry the non-personalized extra. The interstitial loads in onResume
 * whenever none is held, and the banner loads only after that load succeeds or fails.
 * shouldOpenNext is set by the continue button and cleared by finish(). When the interstitial is
 * dismissed, that flag decides whether the next screen opens or the activity finishes.
 */
package com.calnorix.raftsurvival_modmap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity2 extends AppCompatActivity {

    public static final String PREFS_NAME = "Lhuagfkpc59dj";
    private static final String CONSENT_KEY = "Uqwnvgwez";

    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    private boolean personalizedAds;

    private Button startButton, continueButton;
    private TextView statusText, percentText;
    private ProgressBar progressBar;

    private boolean shouldOpenNext;
    private int progress = 0;
    private final Handler handler = new Handler();

    String title, modId, fileName;

    private void showConsentForm() {

        // If the resource text is not a valid URL, url stays null and is passed to the builder as
        // is.
        URL url = null;
        try {
            url = new URL(getString(R.string.L2leul4mfr));
        } catch (MalformedURLException ignored) {
        }

        // The form is shown from the loaded callback, so it only appears once the load started
        // below has finished.
        consentForm = new ConsentForm.Builder(this, url).withNonPersonalizedAdsOption().withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // The stored flag is true when the user did not choose personalized ads
                personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    // commit() writes synchronously, so the next onCreate reads the new choice
                    // even if the activity closes right after.
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, false).commit();
                } else {
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, true).commit();
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
            }
        }).withPersonalizedAdsOption().build();

        consentForm.load();
    }

    private void showInterstitialAd() {

        // The banner is hidden whether the interstitial is shown or the screen changes at once.
        bannerAd.setVisibility(View.GONE);
        // interstitialAd is null when no load has finished, when the load failed, or after an ad
        // has shown, and then the user moves on without an ad.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            openNextScreen();
        }
    }

    private void openNextScreen() {
        // Only the continue button sets the flag, and finish() clears it, so a dismissal after a
        // back press finishes the activity instead of opening the next screen.
        if (shouldOpenNext) {
            Intent intent = new Intent(this, AdSplashActivity.class);
            // The three extras are forwarded under the same keys this activity reads its own
            // extras with.
            intent.putExtra("oluxmzrsnn5cfhdv", title);
            intent.putExtra("Omprrxk", fileName);
            intent.putExtra("bticcugc3cpri3c", modId);
            startActivity(intent);
        } else {
            finish();
        }
    }

    private void loadBannerAd() {

        AdRequest adRequest;

        // With personalization off, the "npa" extra set to "1" asks for non-personalized ads.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        bannerAd.loadAd(adRequest);
        // The listener only reveals the banner on load, and other paths hide it again before a
        // full-screen ad or leaving.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    @Override
    public void finish() {
        // Clearing the flag first routes the dismissal callback of the ad shown here back into
        // finish() rather than to the next screen.
        shouldOpenNext = false;
        bannerAd.setVisibility(View.GONE);
        // The second pass ends in super.finish(), because the ad's shown or failed-to-show callback
        // has already cleared interstitialAd.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void loadInterstitialAd() {

        AdRequest adRequest;

        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        // The banner is loaded from both the success and failure callbacks, so its request always
        // follows the interstitial attempt.
        InterstitialAd.load(this, getString(R.string.uek2puev1z1l), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        openNextScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the reference on show keeps the same ad from being shown twice
                        // and lets onResume load a new one.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        interstitialAd = null;
                        openNextScreen();
                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // This also runs right after onCreate, so the first interstitial load starts here.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each known item swallows any exception from starting its activity or form, for example
        // when no app can open the URL.
        if (id == R.id.O4s3ppknofk) {

            Uri uriUrl = Uri.parse(getString(R.string.L2leul4mfr));
            try {
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
            } catch (Exception ignored) {
            }

            return true;
        } else if (id == R.id.Ueyom8j0ik0wrl) {

            try {
                showConsentForm();
            } catch (Exception ignored) {
            }

            return true;
        } else if (id == R.id.vyeqft5l) {

            try {
                startActivity(new Intent(this, MainActivity.class));
            } catch (Exception ignored) {
            }

            return true;
        }

        // Unknown items also report as handled and are not passed on to the superclass.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.m18lhti, menu);
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vxhpydrcsntm);

        bannerAd = findViewById(R.id.bannerAdView);

        // A missing key reads as false, so ads are personalized until the form records a
        // non-personalized choice.
        boolean nonPersonalized = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(CONSENT_KEY, false);
        // A choice made later in the consent form sets it again.
        personalizedAds = !nonPersonalized;

        title = getIntent().getStringExtra("oluxmzrsnn5cfhdv");
        modId = getIntent().getStringExtra("bticcugc3cpri3c");
        fileName = getIntent().getStringExtra("Omprrxk");

        TextView titleText = findViewById(R.id.G7joai7rctcdh);
        titleText.setText(title);
        ImageView icon = findViewById(R.id.kcjtn0k4qy7w);
        // For example, modId "7" gives the name "ucvv5cqazxf0ait710"; getIdentifier returns 0 when
        // no drawable has that name.
        String imageName = "ucvv5cqazxf0ait" + modId + "10";
        icon.setImageResource(this.getResources().getIdentifier(imageName, "drawable", this.getPackageName()));

        statusText = findViewById(R.id.Xbvbog71md2aj7ksc);
        percentText = findViewById(R.id.mdt9wqmrqk);
        progressBar = findViewById(R.id.uy0ztjcso4piaptkh);
        startButton = findViewById(R.id.qek4gfrdykok);
        continueButton = findViewById(R.id.bql0afpt9w96z);
        continueButton.setVisibility(View.INVISIBLE);

        // Simulated progress: counts to 100 with random delays on a background thread
        Runnable runnable = new Runnable() {
            public void run() {

                // The count starts only after a fixed pause of 1403 ms.
                SystemClock.sleep(1403);

                while (progress < 100) {
                    // nextInt(340) gives 0 to 339, so each step waits 4 to 343 ms, and 100 steps
                    // take about 17.5 s on average on top of the pause.
                    SystemClock.sleep(new Random().nextInt(340) + 4);
                    progress++;
                    // The views are only touched in posted runnables, because they must be changed
                    // on the thread that created the Handler, not on this worker thread.
                    handler.post(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            percentText.setText(progress + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }

                // Posted after the last step, so it runs after all earlier updates; resetting
                // progress here lets the next start count from 0 again.
                handler.post(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        statusText.setText(getString(R.string.Ktbjs74));
                        progress = 0;
                        percentText.setText("100%");
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        // Hiding and disabling the start button keeps a second press from starting another
        // counting thread while one is running.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.Ycnsth98lm));
                statusText.setVisibility(View.VISIBLE);
                new Thread(runnable).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen returns to its starting state before the ad, so it looks fresh if the
                // user comes back later.
                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                shouldOpenNext = true;
                showInterstitialAd();
            }
        });
    }
}
