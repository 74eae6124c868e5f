/*
 * Shows a splash screen for one mod with its title and image, a button that opens another app by
 * package name, and a Continue button that shows an interstitial ad before starting MainActivity.
 * onCreate reads the stored ad-consent choice into personalizedAds, reads the intent extras and
 * may show a one-time rating dialog. onResume then loads an interstitial, and both its success and
 * failure callbacks load the banner. The interstitialAd and shouldProceedToMain fields are shared
 * state: finish() and the Continue button both show a loaded interstitial, and its dismissal
 * callback calls proceedToMain, which either starts MainActivity or finishes. The options menu can
 * skip the ad, open the privacy policy or reopen the consent form.
 */
package com.calnorix.raftsurvival_modmap;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

//Class which is the activity to launch the game launcher as well as show a splash screen and ad
public class AdSplashActivity extends AppCompatActivity {
    /**
     * The banner is made visible only after it loads, and it is hidden again before any
     * interstitial is shown or the activity finishes.
     */
    private AdView bannerAd;
    /**
     * Preferences file holding RATING_SHOWN_KEY, which records that the rating dialog has already
     * been shown.
     */
    public static final String SETTINGS_PREFS_NAME = "Akivlmslrw";
    private static final String RATING_SHOWN_KEY = "avjs130k";

    /**
     * Preferences file holding NON_PERSONALIZED_ADS_KEY, which the consent form listener writes
     * and onCreate reads.
     */
    public static final String CONSENT_PREFS_NAME = "Lhuagfkpc59dj";
    private static final String NON_PERSONALIZED_ADS_KEY = "Uqwnvgwez";

    /**
     * Filled from intent extras in onCreate; title is shown in the title view and modId selects
     * the drawable.
     */
    String title;
    String fileName;
    String modId;

    private Button continueButton;
    private Button launchAppButton;

    private ConsentForm consentForm;

    // Interstitial Ad
    private InterstitialAd interstitialAd;
    /**
     * Becomes true only when the Continue button is pressed; finish() sets it false, so
     * proceedToMain finishes instead of starting MainActivity.
     */
    private boolean shouldProceedToMain;

    /**
     * Decides whether the banner and interstitial requests carry the non-personalized flag; it is
     * set in onCreate and again when the consent form closes.
     */
    private boolean personalizedAds;

    // Load Ad Consent
    private void loadConsentForm() {
        // If the string resource is not a valid URL, the exception is swallowed and privacyURL
        // stays null when it is passed to the builder.
        URL privacyURL = null;
        try {
            privacyURL = new URL(getString(R.string.L2leul4mfr));
        } catch (MalformedURLException e) {

        }
        // The form offers both the personalized and the non-personalized choice. show is called
        // from onConsentFormLoaded, so nothing appears until the load call at the end completes.
        consentForm = new ConsentForm.Builder(this, privacyURL)
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                        // Any status other than PERSONALIZED, including NON_PERSONALIZED or
                        // UNKNOWN, stores true under the key, so the next onCreate restores
                        // personalizedAds as false. Ads already loaded keep the request they were
                        // made with; only later loads use the new value.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            SharedPreferences sharedPreferences = getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE);
                            sharedPreferences.edit().putBoolean(NON_PERSONALIZED_ADS_KEY, false).commit();
                        } else {
                            SharedPreferences sharedPreferences = getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE);
                            sharedPreferences.edit().putBoolean(NON_PERSONALIZED_ADS_KEY, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    /**
     * Called by the Continue button after shouldProceedToMain is set true. With a loaded ad,
     * moving on waits for the dismissal or show-failure callback, which calls proceedToMain; with
     * no ad loaded, it moves on at once.
     */
    private void showInterstitialThenProceed() {
        bannerAd.setVisibility(View.GONE);

        if (interstitialAd != null) {

            interstitialAd.show(AdSplashActivity.this);

        } else {
            proceedToMain();

        }
    }

    /**
     * Branches on shouldProceedToMain: true starts MainActivity and leaves this activity in place,
     * while false goes through the overridden finish().
     */
    private void proceedToMain() {
        if (shouldProceedToMain) {
            Intent intent = new Intent(AdSplashActivity.this, MainActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Builds the same request as loadInterstitial: a plain request when personalizedAds is true,
     * otherwise one with the AdMob network extra npa=1, which asks for non-personalized ads. Both
     * interstitial load callbacks call this, so each interstitial load attempt also loads the
     * banner once.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        }

        bannerAd.loadAd(adRequest);

        bannerAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    /**
     * Overridden so that any call to finish(), including the one from proceedToMain, first shows a
     * loaded interstitial. Trace: finish() sets shouldProceedToMain false and shows the ad,
     * onAdShowedFullScreenContent clears interstitialAd, and on dismissal proceedToMain calls
     * finish() again, which now finds interstitialAd null and reaches super.finish().
     */
    @Override
    public void finish() {
        shouldProceedToMain = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(AdSplashActivity.this);
        } else {
            super.finish();
        }
    }

    /**
     * A shown ad is cleared in its callback, so returning to this screen from MainActivity loads a
     * fresh interstitial.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Interstitial Ad
        if (interstitialAd == null) {
            loadInterstitial();
        }
    }

    // Load Interstitial Ad
    private void loadInterstitial() {

        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        }
        // The ad unit id comes from a string resource. Banner loading is chained into both
        // outcomes, so the banner request is made only after the interstitial request settles.
        InterstitialAd.load(this, getString(R.string.Iqgr7l6quiir), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                // This callback ties the ad to navigation: dismissal moves on through
                // proceedToMain, showing clears the field so the same ad is shown at most once,
                // and a show failure clears the field and moves on directly.
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                proceedToMain();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                proceedToMain();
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

    // Top menu setup
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.m18lhti, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        // Skip Ad
        if (item.getItemId() == R.id.vyeqft5l) {
            // Starts MainActivity without showing the interstitial and without changing
            // shouldProceedToMain.
            try {
                // Go directly to main screen
                Intent intent = new Intent(AdSplashActivity.this, MainActivity.class);
                startActivity(intent);
            } catch (Exception e) {

            }
            // Privacy Policy
        } else if (item.getItemId() == R.id.O4s3ppknofk) {
            // View Privacy Policy
            Uri privacyUri = Uri.parse(getString(R.string.L2leul4mfr));

            try {
                // Any exception, such as no app being able to open the URI, is ignored silently.
                startActivity(new Intent(Intent.ACTION_VIEW, privacyUri));
            } catch (Exception e) {

            }
            // AdMob Ad Consent
        } else if (item.getItemId() == R.id.Ueyom8j0ik0wrl) {
            try {
                // Reloads and shows the consent form; its result updates personalizedAds and the
                // stored choice.
                loadConsentForm();
            } catch (Exception e) {

            }
        }

        // Returns true for every item, including items not matched above.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ohjfvgagpqjcq50d3);

        // UNIX Timestamp
        long unix_seconds = System.currentTimeMillis() / 1000L;

        bannerAd = findViewById(R.id.bannerAdView);

        // Check if users selected Non-Personalized Ads
        SharedPreferences preferences = getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE);
        // The stored key is true when the user chose non-personalized ads, and it defaults to
        // false. personalizedAds ends up as its inverse, so the ad loaders add "npa"="1" only
        // when the key is true. A choice made in the consent form sets it again.
        boolean nonPersonalized = preferences.getBoolean(NON_PERSONALIZED_ADS_KEY, false);

        if (nonPersonalized) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        // A missing extra leaves the field null; for modId, the text null then becomes part of the
        // image name built below.
        title = getIntent().getStringExtra("oluxmzrsnn5cfhdv");
        modId = getIntent().getStringExtra("bticcugc3cpri3c");
        fileName = getIntent().getStringExtra("Omprrxk");

        boolean ratingShown = false;
        // The stored flag is read only once the current time in seconds passes the threshold held
        // in a string resource. Before that, ratingShown stays false, but the next check fails on
        // the same comparison, so no dialog appears. Long.parseLong throws if the resource is not
        // a decimal number.
        if(unix_seconds > Long.parseLong(getString(R.string.Mqpawn8cis))) {
            SharedPreferences settings = getSharedPreferences(SETTINGS_PREFS_NAME, MODE_PRIVATE);
            ratingShown = settings.getBoolean(RATING_SHOWN_KEY, false);
        }
        if(unix_seconds > Long.parseLong(getString(R.string.Mqpawn8cis)) && !ratingShown) {
            try {
                // The dialog cannot be cancelled, so it closes only through its single positive
                // button.
                final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.ggkkujfgtcq0pdsm,null);
                RatingBar ratingBar = view.findViewById(R.id.x2tct2hwx31aitf);

                alert.setMessage(getString(R.string.Kd5inhscusk));
                alert.setTitle(getString(R.string.wvcpap4z3dbh));
                alert.setCancelable(false);

                alert.setPositiveButton(getString(R.string.zfuelwmjx3sgyhe5),new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {

                        // A rating of 4.0 or more opens this package's store page, trying the
                        // market: scheme first and falling back to the web URL if no app handles
                        // it; a rating of 3.5, for example, shows the toast instead.
                        if (ratingBar.getRating() >= 4.0f) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }
                        } else {
                            Toast.makeText(AdSplashActivity.this, getString(R.string.Gdvht2iv), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                alert.setView(view);
                alert.show();
            } catch(Exception ex) {
                ex.printStackTrace();
            }

            // The flag is written right after the dialog is shown, or after an exception while
            // building it, and not when the button is pressed, so the dialog appears at most once
            // while the preference is kept.
            SharedPreferences settings = getSharedPreferences(SETTINGS_PREFS_NAME, MODE_PRIVATE);
            settings.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
        }

        final TextView titleTextView = findViewById(R.id.G7joai7rctcdh);
        titleTextView.setText(title);

        final ImageView imageView = findViewById(R.id.kcjtn0k4qy7w);
        // For example, modId "7" gives "ucvv5cqazxf0ait720"; getIdentifier returns 0 when no
        // drawable has that name.
        String imageName = "ucvv5cqazxf0ait" + modId + "20";
        int id = getResources().getIdentifier(imageName, "drawable", getPackageName());

        imageView.setImageResource(id);

        continueButton = findViewById(R.id.Ef2n5s1isd3rfyyei);
        launchAppButton = findViewById(R.id.o1y8366ysw);

        launchAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PackageManager manager = getPackageManager();
                    // getLaunchIntentForPackage returns null when the package named by the string
                    // resource is not installed or has no launch activity, and a dialog with one
                    // dismissing button is shown instead. FLAG_ACTIVITY_NEW_TASK starts the other
                    // app in its own task.
                    Intent i = manager.getLaunchIntentForPackage(getString(R.string.Ikie04znsmdxmrm));
                    if (i != null) {
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } else {
                        final AlertDialog.Builder alert = new AlertDialog.Builder(AdSplashActivity.this);
                        alert.setMessage(getString(R.string.Ugzuvw02ii1o3))
                                .setTitle(getString(R.string.qvanvywux))
                                .setPositiveButton(getString(R.string.Ylxjyyc2ait3), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        alert.create();
                        alert.show();
                    }
                }catch (Exception e){

                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag before showing the ad makes proceedToMain start MainActivity
                // instead of finishing, whether it is called at once or later from the ad
                // callbacks.
                shouldProceedToMain = true;
                showInterstitialThenProceed();
            }
        });
    }
}
