/*
 * Full-screen menu with two buttons. One opens the scanner screen and the other opens the
 * saved-PDF list, and each also calls Splash_Activity's interstitial. Every resume loads a fresh
 * Facebook interstitial and schedules a show 3 seconds later. That show happens only while
 * Sec_Start_Activity.firstfb is true and the ad has finished loading. Dismissing the ad clears
 * that flag, so later resumes load ads but never show them. Pausing cancels the scheduled show,
 * and back navigation returns to Sec_Start_Activity.
 */
package garbedor.document.scanner.converter.Appdata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import garbedor.document.scanner.converter.R;
import garbedor.document.scanner.converter.Splash.Activity.Sec_Start_Activity;
import garbedor.document.scanner.converter.Splash.Activity.Splash_Activity;

import org.renvavel.docscanner.MainActivity;

public class Menu_Activity extends AppCompatActivity {
    /**
     * Recreated on each resume, and the earlier instance is destroyed first.
     */
    private com.facebook.ads.InterstitialAd interstitialAdFB;
    Handler handler = new Handler();
    /**
     * Posted 3000 ms after each resume. It reads the shared firstfb flag when it runs, not when it
     * is posted.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (Sec_Start_Activity.firstfb)
                showFBInterstitial();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViewById(R.id.startscan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Menu_Activity.this, MainActivity.class);
                startActivity(intent);
                Splash_Activity.showAdmobInterstitial1();
            }
        });

        findViewById(R.id.mycreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Menu_Activity.this, My_Creation_Activity.class);
                startActivity(intent);
                Splash_Activity.showAdmobInterstitial1();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Besides the default back handling, this explicitly starts Sec_Start_Activity and
        // finishes this activity.
        super.onBackPressed();
        Intent back = new Intent(Menu_Activity.this, Sec_Start_Activity.class);
        startActivity(back);
        finish();
    }
    private void loadFBInterstitialAd(){
        // Destroying the previous ad before replacing it keeps a single live ad object per
        // activity.
        if (interstitialAdFB != null)
            interstitialAdFB.destroy();
        interstitialAdFB = new InterstitialAd(this,getResources().getString(R.string.fb_interstitial1));
        interstitialAdFB.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("fberror", "onError: "+adError.getErrorMessage() );
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Sec_Start_Activity.firstfb = false;
                // A new ad is still loaded after the flag is cleared, but the runnable will not
                // show it unless something sets firstfb true again. Any pending show is cancelled.
                interstitialAdFB.loadAd();
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        interstitialAdFB.loadAd();
    }
    private void showFBInterstitial(){
        // If loading has not finished when the runnable fires, nothing is shown and no retry is
        // scheduled.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        // Example: a resume at t=0 starts loading the ad, and at t=3000 ms the runnable checks the
        // flag and whether the ad is loaded.
        handler.postDelayed(runnable,3000);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending show so the ad cannot appear after the screen is left.
        handler.removeCallbacks(runnable);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last ad created by onResume.
        if (interstitialAdFB != null)
            interstitialAdFB.destroy();
    }

}
