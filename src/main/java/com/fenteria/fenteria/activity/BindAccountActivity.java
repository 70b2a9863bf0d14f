/*
 * Binds the logged-in account to an email and password.
 */
package com.fenteria.fenteria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.http.ApiConfig;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MyToast;
import com.fenteria.fenteria.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class BindAccountActivity extends Activity {
    private EditText mEtEmail;
    private EditText mEtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        mEtEmail = findViewById(R.id.et_bind_email);
        mEtPassword = findViewById(R.id.et_bind_password);
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    private void bind() {
        // The email is trimmed but the password is not, so spaces in a password are sent as typed.
        String email = mEtEmail.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        // Empty input never reaches the server; a toast asks for both fields.
        if (MStringUtils.isNullOrEmpty(email) || MStringUtils.isNullOrEmpty(password)) {
            MyToast.showMessage(getString(R.string.str_bind_empty));
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The account being bound is the stored login, not something typed on this screen.
        map.put("loginName", SPUtils.getLoginName());
        map.put("email", email);
        map.put("password", password);
        PackOkHttpUtils.postHttp(this, HttpBaseBean.class, ApiConfig.USER_BINDING, true, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean httpBaseBean, String data) {
                MyToast.showMessage(getString(R.string.str_bind_success));
                // The screen closes only on success. On error it stays open with the input kept,
                // so the player can retry.
                finish();
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
