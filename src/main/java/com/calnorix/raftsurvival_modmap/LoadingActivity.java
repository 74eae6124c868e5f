/*
 * Shows a mod's title and image with a simulated progress bar, and places ads around moving on to
 * LoadingActivity2. onCreate reads the ad preference and the intent extras, and onResume loads an
 * interstitial whose load callback then loads the banner. Start runs a worker thread that fills
 * the bar in 100 random-length steps and then reveals Continue. Continue sets launchNext and shows
 * the interstitial if one is loaded; dismissal or show failure then calls launchNextActivity. The
 * overridden finish() routes leaving through the same interstitial, with launchNext false, so the
 * screen closes instead of opening LoadingActivity2.
 */
package com.calnorix.raftsurvival_modmap;

import android.content.Intent;
import android.content.SharedPreferences;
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

public class LoadingActivity extends AppCompatActivity {
    /**
     * Decides what launchNextActivity does: true opens LoadingActivity2 and false closes this
     * screen. Continue sets it to true and finish() sets it to false.
     */
    private boolean launchNext;
    String title;
    String fileName;
    String modId;

    private TextView statusText;
    private TextView progressText;
    private ProgressBar progressBar;
    private Button startButton;
    private Button continueButton;
    /**
     * Created on the main thread together with the activity, so runnables posted to it from the
     * progress thread run on the UI thread.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Written by the progress thread and read by the runnables it posts. Each posted runnable
     * reads the field when it runs, not when it was posted.
     */
    private int progress = 0;

    private AdView bannerAdView;
    /**
     * Null until a load succeeds, and set back to null once the ad shows or fails to show, so a
     * loaded ad is not shown twice.
     */
    private InterstitialAd interstitialAd;

    private ConsentForm consentForm;
    /**
     * True unless the stored flag says non-personalized; both ad loaders use it to choose the
     * request type.
     */
    private boolean personalizedAds;
    private static final String ADS_PREF_KEY = "Uqwnvgwez";
    public static final String PREFS_NAME = "Lhuagfkpc59dj";

    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.L2leul4mfr));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    // The new choice is saved and used for this screen's next ad requests.
                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean(ADS_PREF_KEY, false);
                            editor.commit();

                        } else {
                            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean(ADS_PREF_KEY, true);
                            editor.commit();
                        }

                    }

                    // On error nothing is saved, so the previous setting stays in effect.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    private void showAdThenProceed() {
        // Hidden in both branches, so the banner is gone whether an interstitial shows or the next
        // screen opens at once.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            // Navigation then continues from the FullScreenContentCallback set in
            // loadInterstitialAd, on dismissal or show failure.
            interstitialAd.show(this);
        } else {
            launchNextActivity();
        }
    }

    private void launchNextActivity() {
        if(launchNext){
            // This screen is not finished here. Back from LoadingActivity2 returns to it, and
            // onResume then loads a fresh interstitial.
            Intent intent = new Intent(this, LoadingActivity2.class);
            intent.putExtra("oluxmzrsnn5cfhdv", title);
            intent.putExtra("Omprrxk", fileName);
            intent.putExtra("bticcugc3cpri3c", modId);
            startActivity(intent);
        }
        else{
            // Calls the overridden finish(). When reached from an ad callback, interstitialAd has
            // already been cleared, so that call goes straight to super.finish().
            finish();
        }

    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The AdMob "npa" extra set to "1" requests non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner becomes visible only after an ad arrives. On failure its visibility
                // is left as it was.
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

            }
        });
    }

    @Override
    public void finish() {
        // Cleared first so that, when the interstitial shown below is dismissed,
        // launchNextActivity closes the screen rather than opening LoadingActivity2.
        launchNext = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            // Reached only when no ad is loaded. Otherwise the real finish happens after
            // dismissal, when launchNextActivity calls this method again.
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
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // The ad unit ID comes from a string resource. Both the success and the failure callback
        // call loadBannerAd, so the banner request always follows the interstitial result.
        InterstitialAd.load(this, getString(R.string.wlae0ztvvlp), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // launchNext, set by Continue or cleared by finish(), decides
                                // whether this opens LoadingActivity2 or closes the screen.
                                launchNextActivity();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad is on screen, so finish() and
                                // showAdThenProceed will not show it again and onResume will load
                                // a new one.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                interstitialAd = null;
                                launchNextActivity();
                            }
                        });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips reloading while an unshown ad is held. Each load also triggers a new banner
        // request.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Opens MainActivity on top without finishing this screen; a failed start is ignored.
            case R.id.vyeqft5l:
                Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                try {
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;
            case R.id.O4s3ppknofk:
                // The same URL string that the consent form uses is opened with ACTION_VIEW. If no
                // app can handle it, startActivity throws and the exception is ignored.
                Uri uri = Uri.parse(getString(R.string.L2leul4mfr));
                try {
                    Intent privacyIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(privacyIntent);
                } catch (Exception e) {

                }
                break;
            case R.id.Ueyom8j0ik0wrl:
                try {
                    // Lets the user change consent from the menu. The form's close callback saves
                    // the result and updates personalizedAds.
                    showConsentForm();
                } catch (Exception e) {

                }
                break;
        }
        // Returns true for every item, including unmatched ones, so none falls through to the
        // superclass.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.m18lhti, menu);

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3pienbtvuskkur);
        bannerAdView = findViewById(R.id.bannerAdView);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A stored true means non-personalized. A missing key defaults to false, so personalized
        // ads are used until a choice is saved.
        if (settings.getBoolean(ADS_PREF_KEY, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }
        // Each extra is null if the caller left it out. A null modId is concatenated as the text
        // "null" in the image name, and all three values are passed on unchanged to
        // LoadingActivity2.
        title = getIntent().getStringExtra("oluxmzrsnn5cfhdv");
        modId = getIntent().getStringExtra("bticcugc3cpri3c");
        fileName = getIntent().getStringExtra("Omprrxk");

        TextView labelTxt = findViewById(R.id.G7joai7rctcdh);
        labelTxt.setText(title);
        ImageView imgView = findViewById(R.id.kcjtn0k4qy7w);
        // For example, modId "3" gives "ucvv5cqazxf0ait320". If no drawable has that name,
        // getIdentifier returns 0.
        String imageName = "ucvv5cqazxf0ait" + modId + "20";
        int resourceId = this.getResources().getIdentifier(imageName, "drawable", this.getPackageName());
        imgView.setImageResource(resourceId);

        statusText = findViewById(R.id.Xbvbog71md2aj7ksc);
        progressText = findViewById(R.id.mdt9wqmrqk);
        progressBar = findViewById(R.id.uy0ztjcso4piaptkh);
        startButton = findViewById(R.id.Hfzmtswtflt);
        continueButton = findViewById(R.id.bql0afpt9w96z);
        // Continue stays hidden until a progress run finishes.
        continueButton.setVisibility(View.INVISIBLE);

        final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread, so these sleeps do not block the UI; only the posted
                // runnables touch views.
                SystemClock.sleep(1517);

                // nextInt(400) yields 0 to 399, so each step sleeps 4 to 403 ms. The 100 steps
                // take about 0.4 to 40.3 seconds after the initial 1517 ms pause.
                while (progress < 100) {
                    // Update the progress bar and progress text
                    SystemClock.sleep(new Random().nextInt(400) + 4);
                    progress++;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(progress + "%");
                            progressBar.setProgress(progress);
                        }
                    });
                }

                // Notify the UI that the task is done
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Queued after every step update, so the handler's FIFO order runs it
                        // last, and resetting progress to 0 here is not followed by a late step
                        // update.
                        statusText.setText(getString(R.string.zm0z8eikwgbv4dsb));
                        progress = 0;
                        progressText.setText("100%");
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                // Disabled and hidden so that a second tap cannot start another thread
                // incrementing the shared progress field.
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);

                statusText.setText(getString(R.string.Pszv51hoajx));
                statusText.setVisibility(View.VISIBLE);

                // Start the progress bar thread
                new Thread(progressRunnable).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the views to their starting state before leaving, so coming back with
                // Back shows Start again.
                progress = 0;
                progressText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                // Set to true so that showAdThenProceed and the ad callbacks open LoadingActivity2
                // instead of closing the screen.
                launchNext = true;
                showAdThenProceed();
            }
        });
    }
}
