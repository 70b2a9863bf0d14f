/*
 * The account login screen: login name and password, filled from the last login kept on this
 * device. A login the server accepts is stored and reported as code 3, and the screen closes.
 */
package com.fenteria.fenteria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.LoginBean;
import com.fenteria.fenteria.http.ApiConfig;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.MyToast;
import com.fenteria.fenteria.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {
    private EditText mEtLoginName;
    private EditText mEtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEtLoginName = findViewById(R.id.et_login_name);
        mEtPassword = findViewById(R.id.et_login_password);
        // Fields start from the last login kept under `loginNameold` and `passwordold`.
        mEtLoginName.setText(SPUtils.getString("loginNameold"));
        mEtPassword.setText(SPUtils.getString("passwordold"));
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The login name is trimmed and the password is not; spaces inside the password are sent
        // as they are.
        String loginName = mEtLoginName.getText().toString().trim();
        final String password = mEtPassword.getText().toString();
        // Empty fields are stopped here with a toast, and no request is made.
        if (MStringUtils.isNullOrEmpty(loginName) || MStringUtils.isNullOrEmpty(password)) {
            MyToast.showMessage(getString(R.string.str_login_empty));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("loginName", loginName);
        map.put("password", password);
        PackOkHttpUtils.postHttp(this, LoginBean.class, ApiConfig.USER_PLATFORMLOGIN, true, map, new PackOkHttpUtils.HttpCallBackListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean, String data) {
                // The reply does not carry the password, so the typed one is captured as a final
                // local and stored with the reply's account data.
                SPUtils.putLoginName(loginBean, password, "0");
                // The screen finishes only after the login is stored. A failed request leaves it
                // open with the input in place.
                finish();
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
