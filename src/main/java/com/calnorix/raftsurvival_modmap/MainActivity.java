/*
 * Shows a menu of eight options and opens ModLoadingActivity with the chosen option's title, file
 * name and id, with ads shown along the way. Each time the activity resumes without a loaded
 * interstitial, it initializes the Google Mobile Ads SDK and loads one. When that load ends,
 * whether it succeeds or fails, the options panel replaces the loading panel and a banner request
 * starts. A click stores the selection in three fields and then either shows the interstitial,
 * opening the detail screen when the ad closes, or opens the detail screen straight away. The
 * personalizedAds flag is read from shared preferences in onCreate and updated by the consent
 * form, and every ad request built here follows it.
 */
package com.calnorix.raftsurvival_modmap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {
    /**
     * Stays hidden until a banner loads, and is hidden again whenever an option is clicked.
     */
    private AdView bannerAd;
    /**
     * Non-null only from a successful load until the ad shows or fails to show. onResume reads
     * null as the signal to start a fresh load.
     */
    private InterstitialAd interstitialAd;
    /**
     * Made visible only after the interstitial load attempt finishes, so options can't be clicked
     * while the loading panel is up.
     */
    private LinearLayout interstitialPanel;
    private LinearLayout loadingPanel;

    /**
     * True means requests are built without extras; false adds the non-personalized extra. Set in
     * onCreate from preferences and changed when the consent form closes.
     */
    private boolean personalizedAds;
    public static final String PREFS_NAME = "Lhuagfkpc59dj";
    /**
     * The stored boolean is inverted: true means the user chose non-personalized ads, and an
     * absent key reads as false, which means personalized.
     */
    private static final String CONSENT_KEY = "Uqwnvgwez";
    /**
     * Held in a field because the listener calls show() on it once loading finishes
     * asynchronously.
     */
    private ConsentForm consentForm;

    /**
     * Builds a consent form offering both personalized and non-personalized options. Loading and
     * showing happen in two steps through the listener.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // The same resource string is opened in the browser by one of the menu items.
            privacyUrl = new URL(getString(R.string.L2leul4mfr));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(MainActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // show() is called here rather than right after load(), because the form
                        // can be shown only once it has loaded.
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED gives true; any other status gives false and stores
                        // true. The new value applies only to requests built later, so ads already
                        // loaded keep their old setting.
                        personalizedAds = consentStatus.equals(ConsentStatus.PERSONALIZED);
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // Show personalized ads
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, false).commit();
                        } else {
                            // Show non-personalized ads
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(CONSENT_KEY, true).commit();
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        // Starts an asynchronous load; onConsentFormLoaded then shows the form.
        consentForm.load();
    }

    /**
     * These three fields are written by each click handler just before showInterstitial and read
     * by openDetailActivity, possibly later, from the ad's dismiss or failure callback.
     */
    String selectedTitle;
    String selectedFileName;
    String selectedId;

    /**
     * Expects selectedTitle, selectedFileName and selectedId to be set by the click handler
     * beforehand.
     */
    private void showInterstitial() {
        // The banner is hidden while the user leaves for the ad or the detail screen.
        bannerAd.setVisibility(View.GONE);
        // Null when no interstitial has loaded, or when the last one has already shown or failed;
        // in those cases the detail screen opens without an ad.
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        } else {
            openDetailActivity();
        }
    }

    private void openDetailActivity() {
        // The selection goes out under these three extra keys, so any screen reading them must use
        // the same strings.
        Intent intent = new Intent(MainActivity.this, ModLoadingActivity.class);
        intent.putExtra("oluxmzrsnn5cfhdv", selectedTitle);
        intent.putExtra("Omprrxk", selectedFileName);
        intent.putExtra("bticcugc3cpri3c", selectedId);
        startActivity(intent);
    }

    private void loadBannerAd() {
        AdRequest bannerAdRequest;
        // Same branch as in loadInterstitial, so the banner and the interstitial follow the same
        // consent choice.
        if (personalizedAds) {
            bannerAdRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The npa value "1" asks AdMob to serve non-personalized ads through the AdMob
            // adapter's extras bundle.
            extras.putString("npa", "1");
            bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAd.loadAd(bannerAdRequest);
        // When a banner loads it is made visible; a failure leaves it hidden.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }
            public void onAdFailedToLoad(LoadAdError adError) { }
        });
    }

    private void loadInterstitial() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        // The ad unit id comes from a string resource. The result arrives in one of the two
        // callbacks below.
        InterstitialAd.load(this, getString(R.string.Xnjfqxvfmypaouv0), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd loadedInterstitialAd) {
                        // On success the loading panel gives way to the options, and the ad is
                        // kept for the next click.
                        loadingPanel.setVisibility(View.GONE);
                        interstitialAd = loadedInterstitialAd;
                        interstitialPanel.setVisibility(View.VISIBLE);
                        // These callbacks decide when the user reaches the detail screen after the
                        // ad.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Closing the ad leads to the detail screen with the selection
                                // stored before the click.
                                openDetailActivity();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Clearing the field makes the next click skip straight to the
                                // detail screen instead of retrying this ad.
                                interstitialAd = null;
                                openDetailActivity();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing on show means each loaded ad is used once. When the
                                // user comes back, onResume sees null and loads a new one.
                                interstitialAd = null;
                            }
                        });
                        // The banner is requested only after the interstitial attempt ends, on
                        // both the success and the failure path.
                        loadBannerAd();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load still reveals the options, so the app stays usable without
                        // an interstitial.
                        loadingPanel.setVisibility(View.GONE);
                        interstitialAd = null;
                        interstitialPanel.setVisibility(View.VISIBLE);
                        loadBannerAd();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, after an ad has shown, returning from the detail screen finds null, so the
        // loading panel appears and a new load runs. If a loaded ad has not been shown yet, the
        // current panels stay as they are.
        if (interstitialAd == null) {
            interstitialPanel.setVisibility(View.GONE);
            loadingPanel.setVisibility(View.VISIBLE);
            // The interstitial load starts only after SDK initialization completes.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitial();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Starts another MainActivity on top of the current one. Any exception from the start is
        // caught and ignored.
        if (itemId == R.id.vyeqft5l) {
            try {
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
            } catch (Exception e) {}
        } else if (itemId == R.id.O4s3ppknofk) {
            // Opens the privacy URL string in whichever app handles ACTION_VIEW; if none can, the
            // exception is caught and nothing happens.
            Uri uri = Uri.parse(getString(R.string.L2leul4mfr));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {}
        } else if (itemId == R.id.Ueyom8j0ik0wrl) {
            try {
                // Lets the user change the ad choice later. The form updates both the field and
                // the stored preference.
                showConsentForm();
            } catch (Exception e) {}
        }
        // Returns true for every item, unknown ones included, so no item is passed on to the
        // superclass.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m18lhti, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTheme(R.style.Theme_Sbpvogrbww);

        bannerAd = findViewById(R.id.bannerAdView);

        // The stored flag is set when the user chose non-personalized ads.
        if (getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(CONSENT_KEY, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        interstitialPanel = findViewById(R.id.Vdaddrjjjvs);
        loadingPanel = findViewById(R.id.Nem4vvdvfl);

        // Each option has a button and a surrounding layout, both wired to the same handler below.
        Button option1Button = findViewById(R.id.Fkdn6ptk1k);
        Button option2Button = findViewById(R.id.gm95lfgylsqt);
        Button option3Button = findViewById(R.id.hztr8bzuq);
        Button option4Button = findViewById(R.id.Exz1yde);
        Button option5Button = findViewById(R.id.Gukingh);
        Button option6Button = findViewById(R.id.W0oskswek);
        Button option7Button = findViewById(R.id.Hgfaeu9lzb85);
        Button option8Button = findViewById(R.id.fzepmg18okobv);
        ConstraintLayout option1Layout = findViewById(R.id.u2fj6beyeflanx1);
        ConstraintLayout option2Layout = findViewById(R.id.u2fj6beyeflanx2);
        ConstraintLayout option3Layout = findViewById(R.id.u2fj6beyeflanx3);
        ConstraintLayout option4Layout = findViewById(R.id.u2fj6beyeflanx4);
        ConstraintLayout option5Layout = findViewById(R.id.u2fj6beyeflanx5);
        ConstraintLayout option6Layout = findViewById(R.id.u2fj6beyeflanx6);
        ConstraintLayout option7Layout = findViewById(R.id.u2fj6beyeflanx7);
        ConstraintLayout option8Layout = findViewById(R.id.u2fj6beyeflanx8);
        // Each option has a button and a surrounding layout with identical handlers. Title,
        // file name and id must be changed in both. Ids are the strings "1" to "8".
        option1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title and file name come from string resources, so they follow the device locale
                // if localized versions exist.
                selectedTitle = getString(R.string.occcjo2dmc7kamcs4);
                selectedFileName = getString(R.string.vd4qrlplkcyfh);
                selectedId = "1";
                showInterstitial();
            }
        });
        option1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.occcjo2dmc7kamcs4);
                selectedFileName = getString(R.string.vd4qrlplkcyfh);
                selectedId = "1";
                showInterstitial();
            }
        });
        option2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.Lfmh6h8nj);
                selectedFileName = getString(R.string.vnvsueldw0tkh);
                selectedId = "2";
                showInterstitial();
            }
        });
        option2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.Lfmh6h8nj);
                selectedFileName = getString(R.string.vnvsueldw0tkh);
                selectedId = "2";
                showInterstitial();
            }
        });
        option3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.ricdw9bdh4swjp3e);
                selectedFileName = getString(R.string.yiiiivulcl0oyvnq);
                selectedId = "3";
                showInterstitial();
            }
        });
        option3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.ricdw9bdh4swjp3e);
                selectedFileName = getString(R.string.yiiiivulcl0oyvnq);
                selectedId = "3";
                showInterstitial();
            }
        });
        option4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.Nxcrp0qda);
                selectedFileName = getString(R.string.rz5ktr84j);
                selectedId = "4";
                showInterstitial();
            }
        });
        option4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.Nxcrp0qda);
                selectedFileName = getString(R.string.rz5ktr84j);
                selectedId = "4";
                showInterstitial();
            }
        });
        option5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.iklbiufk1lobbt5e);
                selectedFileName = getString(R.string.Kmewnrsfvt3nlyhg);
                selectedId = "5";
                showInterstitial();
            }
        });
        option5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.iklbiufk1lobbt5e);
                selectedFileName = getString(R.string.Kmewnrsfvt3nlyhg);
                selectedId = "5";
                showInterstitial();
            }
        });
        option6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.wfq8sltkdqafxnf);
                selectedFileName = getString(R.string.h8amtq8vqhoaz08mc);
                selectedId = "6";
                showInterstitial();
            }
        });
        option6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.wfq8sltkdqafxnf);
                selectedFileName = getString(R.string.h8amtq8vqhoaz08mc);
                selectedId = "6";
                showInterstitial();
            }
        });
        option7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.dmkfndhh4sbschic);
                selectedFileName = getString(R.string.Khglv5mpjc);
                selectedId = "7";
                showInterstitial();
            }
        });
        option7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.dmkfndhh4sbschic);
                selectedFileName = getString(R.string.Khglv5mpjc);
                selectedId = "7";
                showInterstitial();
            }
        });
        // The handlers for the eighth option close the list; adding a ninth option needs views in
        // the layout plus two more handlers in this same form.
        option8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.Vfwhwcfnzb);
                selectedFileName = getString(R.string.vbb7efh);
                selectedId = "8";
                showInterstitial();
            }
        });
        // The three fields are set before showInterstitial runs, because openDetailActivity may
        // read them straight away when no ad is loaded.
        option8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTitle = getString(R.string.Vfwhwcfnzb);
                selectedFileName = getString(R.string.vbb7efh);
                selectedId = "8";
                showInterstitial();
            }
        });
    }
}
