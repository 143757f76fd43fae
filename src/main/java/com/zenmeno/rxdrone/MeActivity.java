/*
 * Shows a menu screen with a back button and entries for the forum, shop, flight records and
 * feedback. Fields are filled by ButterKnife.bind through the generated binder, and every tap goes
 * through onClick, which plays a sound and then acts on the view's id.
 */
package com.zenmeno.rxdrone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Util.SoundPoolUtil;
import com.fh.util.ToastUtil;

/**
 * desc: 我的活动
 */

public class MeActivity extends Activity {
    @Bind(R.id.me_back)
    ImageView meBack;
    @Bind(R.id.me_title)
    TextView meTitle;
    @Bind(R.id.me_forum)
    TextView meForum;
    @Bind(R.id.me_shop)
    TextView meShop;
    @Bind(R.id.me_record)
    TextView meRecord;
    @Bind(R.id.me_feedback)
    TextView meFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        // Has to follow setContentView, because the binder looks up the views in the layout that
        // call inflates.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.me_back, R.id.me_title, R.id.me_forum, R.id.me_shop, R.id.me_record, R.id.me_feedback})
    void onClick(View v) {
        // Plays for every bound view, including back and the title, before the switch runs.
        SoundPoolUtil.getInstance(this).play(3);

        switch (v.getId()) {
            case R.id.me_back:
                finish();
                break;
            case R.id.me_title:
                break;
            case R.id.me_forum:
                // startActivity throws ActivityNotFoundException when no app can open the link.
                // The exception is caught, so the tap then does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri mCheckForumUri = Uri.parse("https://forum.vendor.example:8443/");
                    intent.setData(mCheckForumUri);
                    this.startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.me_shop:
                ToastUtil.show(R.string.me_shop_msg);
                break;
            case R.id.me_record:
                startActivity(new Intent(MeActivity.this, FlightRecordActivity.class));
                break;
            case R.id.me_feedback:
                // The message is the feedback string resource followed by a contact address.
                ToastUtil.show(getApplication().getString(R.string.me_feed_msg)+" support@vendor.example");
                break;
        }
    }
}
