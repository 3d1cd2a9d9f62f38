/*
 * Loads a fixed store page in a WebView with JavaScript on and hides a cover view once the page
 * has loaded. It sends every link the user follows to an outside app through ACTION_VIEW, and logs
 * a product id when the URL has a product path.
 */
package com.brirerex.workout.fitradio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirerex.workout.fitradio.R;
import com.brirerex.workout.fitradio.support.AnalyticsTracker;
import com.brirerex.workout.fitradio.support.Logger;

public class WebViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The cover stays visible until a page load completes.
                findViewById(R.id.cover).setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    final String prefix = "/gp/product/";
                    int prefixIndex = url.indexOf(prefix);
                    int skuStartIndex = prefixIndex + prefix.length();
                    // the product id is the 10 characters after the prefix
                    if (prefixIndex >= 0 && url.length() >= skuStartIndex + 10) {
                        String productId = url.substring(skuStartIndex, skuStartIndex+10);
                        Logger.logInfo(productId);

                        AnalyticsTracker.logProduct(productId);
                    }
                }
                // Returning true means the WebView itself never navigates; each clicked URL opens
                // in a new task outside this activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            }
        });

        webView.loadUrl("https://store.example/");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
    }
}
