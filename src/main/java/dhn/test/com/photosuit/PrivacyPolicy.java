/*
 * Shows the privacy policy page from the configured server base URL in a WebView with JavaScript,
 * overview mode and a wide viewport enabled. A progress indicator is shown from creation until a
 * page finishes or a link is followed.
 */
package dhn.test.com.photosuit;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dhn.royal.photo.frames.editor.R;

public class PrivacyPolicy extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setProgress(true, getResources().getColor(R.color.colorPrimary));

        WebView webView = (WebView) findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                setProgress(false, getResources().getColor(R.color.colorPrimary));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                setProgress(false, getResources().getColor(R.color.colorPrimary));

            }
        });
        // The page address is the server_base_url resource with "privacy-policy.html" appended, so
        // that resource must end with a slash.
        String url = getString(R.string.server_base_url) + "privacy-policy.html";
        webView.loadUrl(url);
    }


}
