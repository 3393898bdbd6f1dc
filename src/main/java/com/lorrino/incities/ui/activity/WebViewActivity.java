package com.lorrino.incities.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorrino.incities.R;

/**
 * In-app browser for a post's source article. Opens the URL in the "link" extra; pages followed
 * from it stay in this WebView, and back walks the WebView history before leaving. The progress
 * bar follows the page load and is hidden once it completes.
 */
public class WebViewActivity extends AppCompatActivity {
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.progressBar)
    ProgressBar vProgressBar;

    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        unbinder = ButterKnife.bind(this);

        String link = getIntent().getStringExtra("link");
        // Nothing to show without a link.
        if (TextUtils.isEmpty(link)) {
            finish();
            return;
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (vProgressBar == null)
                    return;
                vProgressBar.setProgress(newProgress);
                vProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        vProgressBar.setMax(100);
        vProgressBar.setVisibility(View.VISIBLE);
        // A rotated screen restores the page it was on instead of loading the link again.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null)
            webView.loadUrl(link);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null)
            webView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        if (webView != null)
            webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null)
            webView.destroy();
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }
}
