package com.ralveto.triplog.module.connectbank;

import android.os.Bundle;

import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.module.web.GeneralWebActivity;

/**
 * Connects a bank or credit card account on the web dashboard's page for it, shown in the app's
 * web screen. MainActivity syncs the transactions in when this screen closes.
 */
public class ConnectBankActivity extends GeneralWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(WEB_URL, Sync.getServerUrl(this, "/connectBank?os=Android"));
        super.onCreate(savedInstanceState);
    }
}
