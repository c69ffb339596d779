/*
 * Shows a splash screen, then opens MainActivity either after one second or after an interstitial
 * ad. The ad path is taken from the sixth launch on for users who are not premium. The delay
 * runnable is removed in onStop and posted again in onResume, while on the ad path the ad listener
 * decides when to leave.
 */
package com.soltara.a4kanime.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anime.wallpaper.uhd.R;
import com.soltara.a4kanime.util.AppSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {
    boolean resumed = false;
    private InterstitialAd interstitialAd;
    private final Handler handler = new Handler();
    /**
     * A single runnable instance, so that removeCallbacks in onStop cancels the same post.
     */
    private final Runnable goToMain = this::goToMainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splassh_activity_layout);
        showAdOrContinue();
    }

    private void showAdOrContinue() {
        int launchCount = AppSettings.getLaunchCount(this);
        // The count is read before it is raised. Counts 0 to 4 wait one second; from a count of 5,
        // which is the sixth launch, users who are not premium see an ad.
        if (launchCount >= 5 && !AppSettings.isPremium(this)) {
            loadInterstitialAd();
        } else {
            handler.postDelayed(goToMain, 1000);
        }
        // Raised once per onCreate, on both paths.
        AppSettings.setLaunchCount(this, launchCount + 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed is set in onStop, which stops the wait; returning to the splash waits again
        // without counting another launch. With the interstitial, its listener goes on.
        if (resumed && interstitialAd == null) {
            handler.postDelayed(goToMain, 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending wait, so MainActivity is not opened while the splash is in the
        // background.
        handler.removeCallbacks(goToMain);
        resumed = true;
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                // Shown as soon as it loads; MainActivity opens only when the ad is closed.
                interstitialAd.show();
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // If the ad fails to load, the app goes on to MainActivity at once.
                goToMainActivity();
            }

            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });
    }

    private void goToMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }
}
