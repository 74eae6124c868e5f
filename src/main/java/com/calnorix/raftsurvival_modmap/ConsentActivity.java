/*
 * Sets the ad-personalization preference and then hands off to MainActivity. onCreate asks the
 * consent SDK for the user's status. A user in the EEA, or whose location is unknown, with no
 * recorded choice is shown the consent form. The other statuses, failures and form results go to
 * saveConsentAndProceed, which stores the choice in shared preferences and replaces this screen
 * with MainActivity.
 */
package com.calnorix.raftsurvival_modmap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {
    private ConsentForm consentForm;
    /**
     * LoadingActivity reads this flag. True means non-personalized ads and false means
     * personalized, so the stored value is the inverse of the consent choice.
     */
    private static final String ADS_PREF_KEY = "Uqwnvgwez";
    public static final String PREFS_NAME = "Lhuagfkpc59dj";

    private void showConsentForm() {
        // Stays null if the string resource is not a well-formed URL, and the builder still
        // receives it.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.L2leul4mfr));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form appears only once loading finishes; load() by itself puts
                        // nothing on screen.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any closing status other than PERSONALIZED, such as NON_PERSONALIZED or
                        // UNKNOWN, is saved as non-personalized.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentAndProceed(true);
                        } else {
                            saveConsentAndProceed(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form that fails to load or show still lets the user continue, with
                        // non-personalized ads.
                        saveConsentAndProceed(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();

        consentForm.load();
    }


    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.T4pf1twgo)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    // Only users in the EEA or of unknown location reach this switch. UNKNOWN
                    // means no choice is recorded yet, so the form is shown and saving waits for
                    // its close or error callback.
                    switch (consentStatus) {
                        case UNKNOWN:
                            showConsentForm();
                            break;
                        case PERSONALIZED:
                            saveConsentAndProceed(true);
                            break;
                        case NON_PERSONALIZED:
                            saveConsentAndProceed(false);
                            break;
                    }
                } else {
                    // Outside the EEA no form is shown and personalized ads are saved.
                    saveConsentAndProceed(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // When the status cannot be fetched, non-personalized ads are assumed.
                saveConsentAndProceed(false);
            }
        });
    }

    private void saveConsentAndProceed(boolean personalizedAds) {
        if(personalizedAds){
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(ADS_PREF_KEY, false);
            // commit() writes synchronously, so the value is stored before the next activity
            // starts.
            editor.commit();
        } else {
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(ADS_PREF_KEY, true);
            editor.commit();
        }

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the consent screen, so Back from MainActivity does not return to it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k86snvrdhykkpv8);
        // The request is asynchronous. This layout stays on screen until one of the callbacks
        // calls saveConsentAndProceed or shows the form.
        requestConsentInfo();
    }
}
