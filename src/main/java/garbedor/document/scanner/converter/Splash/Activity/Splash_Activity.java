/*
 * Runs the splash screen: it animates a title and logo, then either shows a terms-agreement panel
 * or, if agreement was already stored, moves on by itself after 7 seconds. Two interstitial ads
 * are created and start loading in onCreate. Leaving the screen always ends in
 * Permissions_Activity: directly when the instance ad is not loaded, or from that ad's onAdClosed
 * callback after it is shown. The stored "yes" flag in the "termspre" preferences decides which
 * path a launch takes. The static second ad only reloads itself when closed and is shown through
 * showAdmobInterstitial1.
 */
package garbedor.document.scanner.converter.Splash.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import garbedor.document.scanner.converter.R;
import garbedor.document.scanner.converter.Splash.TokanData.Typewriter;

public class Splash_Activity extends AppCompatActivity {

    Typewriter typewriter;
    ImageView applogo, sidebg;
    Button agree_btn;

    TextView pre_text, text_tearms;

    LinearLayout privacy_lay;
    CheckBox agree_check;

    /**
     * Opened in onCreate on the "termspre" file, not on the unrelated pref constant; the editor
     * below writes to the same file.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    public static final String pref = "My_Pref";
    Context context;


    /**
     * Built with the application context, so it does not hold this activity; being static,
     * showAdmobInterstitial1 can show it without an instance.
     */
    public static InterstitialAd mInterstitialAdMob1;
    /**
     * Its close listener finishes this screen and opens Permissions_Activity, so it is the
     * navigation path whenever it is shown.
     */
    public InterstitialAd mInterstitialAdMob;
    /**
     * Only tasks posted through this handler are cleared in onDestroy; the two layout animations
     * use their own Handler instances.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_activity_splash);

        AdSettings.addTestDevice(this.getResources().getString(R.string.device_id));

        // The field must be assigned before loadAdmobAd runs, because loadAdmobAd reads the field
        // rather than taking a parameter.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        // Same ordering rule: loadAdmobAd1 reads the static field, so it must be set first.
        mInterstitialAdMob1 = showAdmobFullAd1(getApplicationContext());
        loadAdmobAd1();

        context = this;
        preferences = context.getSharedPreferences("termspre", Context.MODE_PRIVATE);
        editor = preferences.edit();


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        typewriter = findViewById(R.id.typewriter);
        // At 150 ms per character, the 26-character title takes about 3.9 s, just before the 4000
        // ms text reveal below.
        typewriter.setCharacterDelay(150);
        typewriter.animateText("Finance & Credit Score App");

        applogo = findViewById(R.id.applogo);
        sidebg = findViewById(R.id.sidebg);
        pre_text = findViewById(R.id.pre_text);
        text_tearms = findViewById(R.id.text_tearms);
        privacy_lay = findViewById(R.id.privacy_lay);
        agree_btn = findViewById(R.id.agree_btn);
        agree_check = findViewById(R.id.agree_check);


        Animation animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        applogo.startAnimation(animSlideDown);
        final Animation animPushRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right);
        final Animation animPushLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left);
        sidebg.startAnimation(animPushRight);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pre_text.setVisibility(View.VISIBLE);
                pre_text.startAnimation(animPushRight);
            }
        }, 4000);


        // On 4500 ms, first-time users see the agreement panel slide in; users who already agreed
        // never see it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (preferences.getBoolean("yes", false)) {
                    privacy_lay.setVisibility(View.INVISIBLE);

                } else {
                    privacy_lay.setVisibility(View.VISIBLE);


                    privacy_lay.startAnimation(animPushLeft);

                }
            }
        }, 4500);


        // Returning users skip the panel: after 7000 ms the ad is shown if ready, otherwise the
        // next screen opens at once.
        if (preferences.getBoolean("yes", false)) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAdMob.isLoaded()) {
                        showAdmobInterstitial();
                    } else {
                        startActivity(new Intent(Splash_Activity.this, Permissions_Activity.class));
                        finish();
                    }
                }
            }, 7000);


        }

        String stringToSpan = "Check hear to indicate that you have read and agree to the terms and condition of this app";

        SpannableString spannableString = new SpannableString(stringToSpan);

        // "terms and condition" opens the terms page
        int startIndexOfLink = 59;
        // The link covers characters 59 up to 78 (end exclusive), exactly the 19 letters of "terms
        // and condition"; editing the sentence means recomputing both numbers.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Splash_Activity.this, WebActivity.class));
            }
        }, startIndexOfLink, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_tearms.setText(spannableString);
        text_tearms.setMovementMethod(LinkMovementMethod.getInstance());


        agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the box ticked, nothing is stored and the screen stays.
                if (!agree_check.isChecked()) {
                    Toast.makeText(Splash_Activity.this, "Please Check Tearms & Condition", Toast.LENGTH_LONG).show();
                } else {


                    // Storing "yes" makes the next launch take the automatic 7000 ms path.
                    editor = editor.putBoolean("yes", true);
                    editor.apply();
                    editor.commit();

                    // When the ad is loaded, leaving the screen is left to its onAdClosed
                    // callback.
                    if (mInterstitialAdMob.isLoaded()) {
                        showAdmobInterstitial();
                    } else {
                        startActivity(new Intent(Splash_Activity.this, Permissions_Activity.class));
                        finish();
                    }
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 7000 ms navigation so it cannot start an activity after this screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    private InterstitialAd showAdmobFullAd() {
        InterstitialAd admobFullAd = new InterstitialAd(this);
        admobFullAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        admobFullAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Starts a fresh load on the shared field before leaving, then replaces this
                // screen with Permissions_Activity.
                loadAdmobAd();
                startActivity(new Intent(Splash_Activity.this, Permissions_Activity.class));
                finish();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });

        return admobFullAd;
    }


    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Does nothing when the ad is null or not loaded, so callers that need navigation check
     * isLoaded first and handle the other case.
     */
    public void showAdmobInterstitial() {
        if (mInterstitialAdMob!=null) {
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }

    }


    /**
     * Unlike showAdmobFullAd, closing this ad only reloads it and does not navigate.
     */
    private static InterstitialAd showAdmobFullAd1(Context context) {
        InterstitialAd admobFullAd = new InterstitialAd(context);
        admobFullAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        admobFullAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                loadAdmobAd1();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });

        return admobFullAd;
    }

    private static void loadAdmobAd1() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob1.loadAd(adRequest);
    }

    /**
     * Silently skips when the static ad is missing or still loading.
     */
    public static void showAdmobInterstitial1() {
        if (mInterstitialAdMob1!=null) {
            if (mInterstitialAdMob1.isLoaded()) {
                mInterstitialAdMob1.show();
            }
        }
    }
}
