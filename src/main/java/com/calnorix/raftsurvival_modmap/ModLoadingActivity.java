/*
 * Shows one mod's title and picture, copies its asset file into private app storage when Start is
 * tapped, and runs a simulated progress count on a worker thread that posts each step to the UI
 * thread through the shared handler. When the count reaches 100 the Continue button appears.
 * Tapping it sets shouldProceed and either shows a held interstitial ad or goes straight to the
 * next screen. Ad requests ask for non-personalized ads unless personalizedAds is true, a flag
 * read from shared preferences in onCreate and rewritten by the consent form. The interstitial is
 * loaded on each resume when none is held, and its load result, success or failure, then triggers
 * the banner load.
 */
package com.calnorix.raftsurvival_modmap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class ModLoadingActivity extends AppCompatActivity
{
    /**
     * Read from the launching intent's extras in onCreate and passed on under the same three keys
     * to LoadingActivity.
     */
    String modTitle, modId, outputFileName;
    /**
     * Preference key whose stored value is true when the consent form closed with any status other
     * than PERSONALIZED.
     */
    private static final String NON_PERSONALIZED_KEY = "Uqwnvgwez";
    public static final String PREFS_NAME = "Lhuagfkpc59dj";
    /**
     * Created during construction on the main thread, so Runnables posted to it from the worker
     * thread run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Shared between the worker thread, which increments it, and UI-thread code that reads it and
     * resets it to 0.
     */
    private int progress = 0;
    private TextView statusText;
    private TextView percentText;
    private ProgressBar progressBar;
    private Button startButton;
    private Button continueButton;
    private AdView bannerAdView;
    /**
     * Held only between a successful load and the moment the ad shows or fails to show; null means
     * callers act directly instead of showing an ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set true only by the Continue button; finish() clears it, so a dismissed interstitial then
     * ends the activity instead of starting LoadingActivity.
     */
    private boolean shouldProceed;
    private ConsentForm consentForm;
    private boolean personalizedAds;

    /**
     * Builds a consent form offering both personalized and non-personalized options, shows it as
     * soon as it has loaded, and stores the user's choice when it closes.
     */
    private void showConsentForm()
    {
        URL privacyUrl = null;

        try
        {
            // If the resource is not a valid URL the exception is swallowed and the form is built
            // with a null privacy URL.
            privacyUrl = new URL(getString(R.string.L2leul4mfr));
        }
        catch (MalformedURLException ex)
        {
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener()
                {
                    @Override
                    public void onConsentFormLoaded()
                    {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened()
                    {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
                    {
                        // Only ad requests made after this point use the new flag; ads already
                        // loaded keep the setting they were requested with.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED))
                        {
                            SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            // commit writes synchronously, so the choice is stored before the
                            // callback returns and onCreate reads it back on later launches.
                            preferences.edit().putBoolean(NON_PERSONALIZED_KEY, false).commit();
                        }
                        else
                        {
                            SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            preferences.edit().putBoolean(NON_PERSONALIZED_KEY, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription)
                    {
                    }
                })
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    // Simulated progress shown while the mod file is copied.
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Initial pause of about 1.5 seconds before counting starts.
            SystemClock.sleep(1531);

            while (progress < 100) {

                // Each of the 100 steps sleeps 4 to 473 ms, since nextInt(470) returns 0 to 469,
                // so the count takes from 0.4 s to 47.3 s after the initial pause.
                SystemClock.sleep(new Random().nextInt(470) + 4);
                progress++;

                // Each post reads progress when it runs on the UI thread, not when it was posted,
                // so the shown value can skip ahead of the step that posted it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText(progress + "%");
                        progressBar.setProgress(progress);
                    }
                });
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    statusText.setText(getString(R.string.Urnqilypgx));
                    // Resets the counter once the loop has ended so a later Start begins from
                    // zero; the text is therefore set to 100% directly rather than from progress.
                    progress = 0;
                    percentText.setText("100%");
                    continueButton.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    /**
     * Hides the banner, then shows the interstitial if one is held; that ad's dismiss or
     * show-failure callback calls proceedToNext, otherwise it is called at once.
     */
    private void showInterstitialOrProceed()
    {
        bannerAdView.setVisibility(View.GONE);

        if (interstitialAd != null)
        {
            interstitialAd.show(ModLoadingActivity.this);
        } else
        {
            proceedToNext();
        }
    }

    /**
     * With shouldProceed true, starts LoadingActivity with the three extras and keeps this
     * activity in the back stack; otherwise calls the overridden finish().
     */
    private void proceedToNext()
    {
        if (shouldProceed)
        {
            Intent intent = new Intent(ModLoadingActivity.this, LoadingActivity.class);
            intent.putExtra("oluxmzrsnn5cfhdv", modTitle);
            intent.putExtra("Omprrxk", outputFileName);
            intent.putExtra("bticcugc3cpri3c", modId);
            startActivity(intent);
        }
        else
        {
            finish();
        }
    }

    private void loadBannerAd()
    {
        AdRequest bannerAdRequest;
        // Without personalization, npa set to 1 in the AdMob network extras requests
        // non-personalized ads.
        if (personalizedAds)
        {
            bannerAdRequest = new AdRequest.Builder().build();
        }
        else
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            bannerAdRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // The banner stays hidden until onAdLoaded makes it visible; a failed load leaves its
        // visibility unchanged.
        bannerAdView.loadAd(bannerAdRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    /**
     * Any call to finish first clears shouldProceed and, if an interstitial is held, shows it
     * instead of closing. Its dismiss callback reaches proceedToNext, which calls finish again
     * with no ad held, so super.finish then runs.
     */
    @Override
    public void finish()
    {
        shouldProceed = false;
        bannerAdView.setVisibility(View.GONE);

        if (interstitialAd != null)
        {
            interstitialAd.show(this);
        }
        else
        {
            super.finish();
        }
    }

    private void loadInterstitialAd()
    {
        AdRequest adRequest;
        if (personalizedAds)
        {
            adRequest = new AdRequest.Builder().build();
        }
        else
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // Loads asynchronously, with the ad unit id taken from a string resource.
        InterstitialAd.load(
                this,
                getString(R.string.Lmv6n38j),
                adRequest,
                new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad)
                    {
                        interstitialAd = ad;
                        // The callback is attached on load, before any show, so dismissal or a
                        // failure to show continues through proceedToNext.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                        {
                            @Override
                            public void onAdDismissedFullScreenContent()
                            {
                                proceedToNext();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError)
                            {
                                interstitialAd = null;
                                proceedToNext();
                            }

                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                // Cleared once shown so the same ad is not shown twice and the
                                // next onResume loads a fresh one.
                                interstitialAd = null;
                            }
                        });

                        // The banner is loaded only after the interstitial load settles, so each
                        // resume without a held interstitial also issues a new banner request.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError)
                    {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Skips loading while an unshown ad is still held, for example after returning from
        // another app before Continue was tapped.
        if (interstitialAd == null)
        {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Opens the string resource that also serves as the consent form's privacy URL; if no
            // app can handle it or the launch throws, the exception is ignored.
            case R.id.O4s3ppknofk:

                String url = getString(R.string.L2leul4mfr);
                Uri webpage = Uri.parse(url);
                Intent intent1 = new Intent(Intent.ACTION_VIEW, webpage);

                try
                {
                    startActivity(intent1);
                }
                catch (Exception ex)
                {
                }

                return true;

            case R.id.Ueyom8j0ik0wrl:

                try
                {
                    showConsentForm();
                }
                catch (Exception ex)
                {
                }

                return true;

            case R.id.vyeqft5l:

                try
                {
                    Intent intent2 = new Intent(ModLoadingActivity.this, MainActivity.class);
                    startActivity(intent2);
                }
                catch (Exception ex)
                {
                }

                return true;
        }
        // Unmatched items are reported as handled too, so they are never passed to the superclass.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.m18lhti, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dcz5sx93x);

        bannerAdView = findViewById(R.id.bannerAdView);

        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A choice made later in the consent form sets personalizedAds again. The default of false
        // means personalized ads until the user opts out.
        boolean nonPersonalized = preferences.getBoolean(NON_PERSONALIZED_KEY, false);
        if (nonPersonalized)
        {
            personalizedAds = false;
        }
        else
        {
            personalizedAds = true;
        }

        // If the intent lacks an extra the field is null, and a null modId becomes the text null
        // in the image name and asset path below.
        modTitle = getIntent().getStringExtra("oluxmzrsnn5cfhdv");
        modId = getIntent().getStringExtra("bticcugc3cpri3c");
        outputFileName = getIntent().getStringExtra("Omprrxk");

        TextView modNameText = findViewById(R.id.G7joai7rctcdh);
        modNameText.setText(modTitle);

        ImageView modImage = findViewById(R.id.kcjtn0k4qy7w);
        // The drawable name is a fixed prefix, the mod id and a fixed suffix; getIdentifier
        // returns 0 when no drawable has that name.
        String imageName = "ucvv5cqazxf0ait" + modId + "10";
        modImage.setImageResource(getResources().getIdentifier(imageName, "drawable", getPackageName()));

        statusText = findViewById(R.id.Xbvbog71md2aj7ksc);
        percentText = findViewById(R.id.mdt9wqmrqk);
        progressBar = findViewById(R.id.uy0ztjcso4piaptkh);
        startButton = findViewById(R.id.xhnqgd4c);
        continueButton = findViewById(R.id.bql0afpt9w96z);

        continueButton.setVisibility(View.INVISIBLE);

        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                startButton.setEnabled(false);
                startButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.Hyu5vvqfgkp5y08tz));
                statusText.setVisibility(View.VISIBLE);
                // The progress thread runs apart from the copy below, which runs on the UI thread,
                // so the count does not reflect how far the copy has got.
                new Thread(runnable).start();

                try
                {
                    String fileName = getString(R.string.dant1wwy0spqp);
                    // The asset path is mods/ plus the mod id plus a suffix from a string
                    // resource; the output goes to outputFileName in private storage, replacing
                    // any earlier file.
                    InputStream in = getAssets().open("mods/" + modId + fileName);
                    try (FileOutputStream out = openFileOutput(outputFileName, Context.MODE_PRIVATE))
                    {
                        byte[] buff = new byte[1024];
                        int read;
                        try
                        {
                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            while ((read = in.read(buff)) > 0)
                            {
                                out.write(buff, 0, read);
                            }
                        }
                        catch (Throwable copyEx)
                        {
                            in.close();
                            out.close();
                            throw copyEx;
                        }

                        in.close();
                        out.close();
                    }
                } catch (IOException ioEx)
                {
                    // A failure to open or copy is only logged; the progress count still runs to
                    // 100 and Continue still appears.
                    ioEx.printStackTrace();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Returns the screen to its pre-Start state before moving on, so coming back to
                // this activity shows Start again.
                progress = 0;
                percentText.setText("");
                startButton.setEnabled(true);
                startButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                shouldProceed = true;

                showInterstitialOrProceed();
            }
        });
    }
}
