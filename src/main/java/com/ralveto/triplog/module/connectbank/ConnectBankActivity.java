package com.ralveto.triplog.module.connectbank;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinedex.triplog.databinding.ActivityConnectBankBinding;
import com.ralveto.triplog.module.base.BaseActivity;
import com.ralveto.triplog.util.httpUtils.ApiUrl;

import kotlin.jvm.functions.Function1;

/**
 * Connects a bank or credit card account on the web dashboard's accounts page, signed in through
 * the login-free URL. MainActivity and ExpenseFragment sync the transactions in when it closes.
 */
public class ConnectBankActivity extends BaseActivity<ActivityConnectBankBinding> {
    @Override
    public Function1<LayoutInflater, ActivityConnectBankBinding> getInflater() {
        return ActivityConnectBankBinding::inflate;
    }

    @Override
    public void init() {
        super.init();
        getBinding().wvConnectBank.getSettings().setJavaScriptEnabled(true);
        // Links of the dashboard stay in this screen.
        getBinding().wvConnectBank.setWebViewClient(new WebViewClient());
        getBinding().wvConnectBank.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                getBinding().pbConnectBank.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                getBinding().pbConnectBank.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                getBinding().tvConnectBankTitle.setText(title);
            }
        });
        getBinding().wvConnectBank.loadUrl(ApiUrl.getConnectBank(this));
    }
}
