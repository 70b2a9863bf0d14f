/*
 * Lists the activities the player can share, each with a button that shares it on Facebook.
 */
package com.fenteria.fenteria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.entity.AllActivitysBean;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.JsonUtils;

import java.util.Map;

public class FacebookIntegratedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_integrated);
        LinearLayout mLlActivitys = findViewById(R.id.ll_activitys);
        // The list comes from the `json` extra. Each item adds a text line followed by its own
        // share button, and an empty list adds nothing.
        AllActivitysBean bean = JsonUtils.fromJson(getIntent().getStringExtra("json"), AllActivitysBean.class);
        final String mapJson = getIntent().getStringExtra("mapJson");
        for (final AllActivitysBean.DataBean item : bean.getData()) {
            TextView content = new TextView(this);
            content.setText(item.getContent());
            mLlActivitys.addView(content);
            Button share = new Button(this);
            share.setText(R.string.str_share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // `mapJson` is parsed anew on every click, so each share gets its own map and
                    // one item's `activityId` never carries into another's report.
                    Map<String, String> map = JsonUtils.getMap(mapJson);
                    map.put("activityId", String.valueOf(item.getId()));
                    FenteRiaSDKPlatform.getInstance().setShareAct(FacebookIntegratedActivity.this, item.getContent(), item.getLinkUrl(), map);
                }
            });
            mLlActivitys.addView(share);
        }
    }
}
