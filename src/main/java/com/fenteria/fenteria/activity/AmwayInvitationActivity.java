/*
 * The invitation page for the role: asks the server for the invitation, shows its text and
 * picture, and shares it on Facebook.
 */
package com.fenteria.fenteria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.GetShareBean;
import com.fenteria.fenteria.http.ApiConfig;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.JsonUtils;
import com.fenteria.fenteria.utils.MViewUtils;
import com.fenteria.fenteria.utils.PicassoUtils;

import java.util.Map;

public class AmwayInvitationActivity extends Activity {
    private TextView mTvContent;
    private ImageView mIvImg;
    private View mBtnShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amway_invitation);
        mTvContent = findViewById(R.id.tv_invitation_content);
        mIvImg = findViewById(R.id.iv_invitation_img);
        mBtnShare = findViewById(R.id.btn_invitation_share);
        // The map from the `json` extra serves as the request parameters and is later handed
        // unchanged to `setShare`; it is final so both callbacks can capture it.
        final Map<String, String> map = JsonUtils.getMap(getIntent().getStringExtra("json"));
        PackOkHttpUtils.postHttp(this, GetShareBean.class, ApiConfig.ACTIVITY_TOINVITATION, true, map, new PackOkHttpUtils.HttpCallBackListener<GetShareBean>() {
            @Override
            public void onSuccess(final GetShareBean getShareBean, String data) {
                // Text, picture and share action all come from the same reply, so a reply without
                // `data` cannot fill the page.
                mTvContent.setText(getShareBean.getData().getContent());
                PicassoUtils.setImageAmway(AmwayInvitationActivity.this, mIvImg, getShareBean.getData().getImgUrl());
                MViewUtils.setVisibiVISIBLE(mBtnShare);
                // The click listener is set only after a successful reply, so before that the
                // share button does nothing.
                mBtnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FenteRiaSDKPlatform.getInstance().setShare(AmwayInvitationActivity.this, getShareBean.getData().getContent(), getShareBean.getData().getLinkUrl(), map);
                    }
                });
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
