/*
 * Entry screen for registering. The back image closes it, the email row opens GetStartedActivity,
 * and the share-login view handles sign-up through other accounts in Register mode. Because that
 * view is handed this activity, the activity results and permission results arriving here are
 * forwarded to it so its flows can complete.
 */
package com.ralveto.triplog.module.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinedex.triplog.R;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.views.MyShareLoginView;

public class RegisterFirstActivity extends Activity implements View.OnClickListener {
    private View img_register_back;
    private View ll_email_login;
    private MyShareLoginView mslv_share_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);
        init();
    }

    private void init() {
        // findView must run first, because setListener and initUi use the fields it assigns.
        findView();
        setListener();
        initUi();
    }

    private void initUi() {
        MyUtils.addStatusBar(this);
        mslv_share_register.setLoginCall(null,this, MyShareLoginView.ShareRunMode.Register);
    }

    private void setListener() {
        ll_email_login.setOnClickListener(this);
        img_register_back.setOnClickListener(this);
    }

    private void findView() {
        img_register_back = findViewById(R.id.img_register_back);
        ll_email_login = findViewById(R.id.ll_email_login);
        mslv_share_register = (MyShareLoginView) findViewById(R.id.mslv_share_register);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both views, which are told apart by id; any other id does nothing.
        switch (v.getId()) {
            case R.id.img_register_back:
                finish();
                break;
            case R.id.ll_email_login:
                clickEmailLogin();
                break;
        }
    }

    private void clickEmailLogin() {
        Intent intent = new Intent(this, GetStartedActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are delivered to the activity, not to the view, so each one is passed on after
        // the super call.
        mslv_share_register.onActivityResult(requestCode,resultCode,data,this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results take the same route as activity results, so the view can continue a
        // flow that asked for a permission.
        mslv_share_register.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }
}
