/*
 * Shows the privacy policy page in a WebView, loading whatever address Glob.privacy_link holds at
 * the moment this screen is created.
 */
package garbedor.document.scanner.converter.Splash.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import garbedor.document.scanner.converter.R;
import garbedor.document.scanner.converter.Splash.TokanData.Glob;

public class WebActivity extends AppCompatActivity {

    WebView web_terms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_web);

        web_terms = findViewById(R.id.web_terms);
        // Without a WebViewClient, a tapped link would leave this view for an outside browser
        // instead of loading here.
        web_terms.setWebViewClient(new WebViewClient());
        web_terms.loadUrl(Glob.privacy_link);
    }
}
