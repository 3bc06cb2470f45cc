/*
 * Hosts a single web view that loads the page named by the disclaimer_url string resource, with
 * the action bar's up button enabled. onCreate inflates the layout, looks up the progress bar and
 * web view, sets the bar's visibility to 0, installs a web view client, and only then loads the
 * URL, so the client sees the first page start. The client sets the bar's visibility to 0 at each
 * page start and to 8 at each finish, reaching the bar through the static accessor. Selecting the
 * options item with the fixed id checked below closes the activity.
 */
package com.jalretor.india;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;

import coders.hub.tamil.radio.R;

public final class WebviewActivity extends AppCompatActivity {
    /**
     * Both views are set from the layout in onCreate and stay null until then; each use checks for
     * null and throws a NullPointerException through Intrinsics if the lookup found nothing.
     */
    private ProgressBar progressBar;
    private WebView webView;

    // Accessor used by the web view clients below.
    public static final ProgressBar getProgressBar(WebviewActivity activity) {
        return activity.progressBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // getSupportActionBar is called again for each setting, and each of those results is
        // null-checked on its own.
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar == null) {
                Intrinsics.throwNpe();
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            ActionBar actionBar2 = getSupportActionBar();
            if (actionBar2 == null) {
                Intrinsics.throwNpe();
            }
            actionBar2.setDisplayShowHomeEnabled(true);
        }
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.webView = (WebView) findViewById(R.id.webView);
        ProgressBar progressBar = this.progressBar;
        if (progressBar == null) {
            Intrinsics.throwNpe();
        }
        progressBar.setVisibility(0);
        // Both branches install a client with the same two callbacks, so page loads toggle the bar
        // alike on every SDK level.
        if (Build.VERSION.SDK_INT >= 24) {
            WebView webView = this.webView;
            if (webView == null) {
                Intrinsics.throwNpe();
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    ProgressBar bar = WebviewActivity.getProgressBar(WebviewActivity.this);
                    if (bar == null) {
                        Intrinsics.throwNpe();
                    }
                    bar.setVisibility(8);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    ProgressBar bar = WebviewActivity.getProgressBar(WebviewActivity.this);
                    if (bar == null) {
                        Intrinsics.throwNpe();
                    }
                    bar.setVisibility(0);
                }
            });
        } else {
            WebView webView2 = this.webView;
            if (webView2 == null) {
                Intrinsics.throwNpe();
            }
            webView2.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    ProgressBar bar = WebviewActivity.getProgressBar(WebviewActivity.this);
                    if (bar == null) {
                        Intrinsics.throwNpe();
                    }
                    bar.setVisibility(8);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    ProgressBar bar = WebviewActivity.getProgressBar(WebviewActivity.this);
                    if (bar == null) {
                        Intrinsics.throwNpe();
                    }
                    bar.setVisibility(0);
                }
            });
        }
        WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwNpe();
        }
        webView.loadUrl(getString(R.string.disclaimer_url));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the item with this id finishes the activity; the superclass handler still runs for
        // every item and its result is returned.
        if (item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
