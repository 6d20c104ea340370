/*
 * Shows one web page full screen with a title bar, a progress bar and a close button, and reopens
 * the last page visited for each page kind. onCreate must bind the views, attach the listeners,
 * read the intent and then load the page, in that order: initData creates the history list that
 * onPageStarted appends to, and initUi starts the load. Every page start is recorded in that list.
 * The back button walks the list rather than the WebView's own history. onDestroy saves the last
 * entry in shared preferences under the WebType name, so the next launch with the same type opens
 * that URL.
 */
package com.ralveto.triplog.module.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brinedex.triplog.R;
import com.ralveto.triplog.util.SharedPreferencesUtils;
import com.ralveto.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GeneralWebActivity extends AppCompatActivity {
    /**
     * Intent extra key for the URL to open. A URL saved for the WebType replaces it.
     */
    public static final String WEB_URL = "webUrl";
    /**
     * Intent extra key for a WebType. The same string is also the preferences group under which
     * the last URL for each type is kept.
     */
    public static final String WEB_TYPE = "webType";
    private TextView tv_web_title;
    private ProgressBar pb_web;
    private WebView web_upgrade;
    private View img_web_close;
    private String mUrlStr;
    private WebType mWebType;

    /**
     * URLs in the order their loads started. The last entry is the page now shown.
     */
    private ArrayList<String> loadHistoryUrls;

    public enum WebType {
        InfoVideo,
        UserGuide
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_web);
        findView();
        setListener();
        initData();
        initUi();
    }

    private void setListener() {
        img_web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        web_upgrade.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Appends on every start, including redirects and the reloads that onBackPressed
                // triggers.
                loadHistoryUrls.add(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside this screen.
                return false;
            }
        });

        web_upgrade.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown again as soon as a new load reports lower
                // progress.
                if(newProgress == 100) {
                    pb_web.setVisibility(View.GONE);
                } else {
                    pb_web.setVisibility(View.VISIBLE);
                    pb_web.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_web_title.setText(title);

            }
        });

    }

    private void initUi() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        WebSettings webSettings = web_upgrade.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The mixed content setting only exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (!StringUtils.isEmpty(mUrlStr)) {
            web_upgrade.loadUrl(mUrlStr);
        } else {
            Toast.makeText(GeneralWebActivity.this, "No Url", Toast.LENGTH_LONG).show();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        Serializable webType = null;
        // finish() does not end this method. webType stays null, so the type branch below is
        // skipped and mUrlStr stays null.
        if (intent == null) finish();
        else {
            webType = intent.getSerializableExtra(WEB_TYPE);
            mUrlStr = intent.getStringExtra(WEB_URL);
        }

        if(webType instanceof WebType) {
            mWebType = (WebType)webType;
            // A non-empty URL stored for this type wins over the one passed in the intent.
            String url = SharedPreferencesUtils.getString(this, WEB_TYPE, mWebType.name());
            if(!StringUtils.isEmpty(url)) {
                mUrlStr = url;
            }
        }
        // Created before initUi loads the page, so onPageStarted never sees a null list.
        loadHistoryUrls = new ArrayList<>();
    }

    private void findView() {
        img_web_close = findViewById(R.id.img_web_close);
        tv_web_title = findViewById(R.id.tv_web_title);
        pb_web = findViewById(R.id.pb_web);
        web_upgrade = findViewById(R.id.web_upgrade);
    }

    @Override
    public void onBackPressed() {
        // More than one entry is needed, because a single entry has no previous page. With history
        // [A, B, C], lastUrl is B. Both C and B are removed, leaving [A], and loading B adds it
        // back through onPageStarted, giving [A, B].
        if(web_upgrade.canGoBack() && loadHistoryUrls.size() > 1) {
            String lastUrl = loadHistoryUrls.get(loadHistoryUrls.size() - 2);
            loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
            if(loadHistoryUrls.size() > 0) loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
            web_upgrade.loadUrl(lastUrl);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Saves only when a WebType was given and at least one page started loading.
        if(mWebType != null && loadHistoryUrls.size() > 0) {
            SharedPreferencesUtils.putString(this, WEB_TYPE, mWebType.name(), loadHistoryUrls.get(loadHistoryUrls.size() - 1));
        }
        super.onDestroy();
    }
}
