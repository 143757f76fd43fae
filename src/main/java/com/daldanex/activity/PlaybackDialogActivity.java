/*
 * Shows a small vertical layout, built in code, with the video's name, its formatted creation time
 * and a Play button. Tapping Play builds a URL from the connected device's address, port 8080 and
 * the path, then opens PlayVideoActivity with it and closes this activity. The button is disabled
 * when the record extra is true.
 */
package com.daldanex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fh.hdutil.AppUtils;
import com.fh.util.ClientManager;
import com.fh.util.TimeFormate;
import com.zenmeno.rxdrone.PlayVideoActivity;
import com.zenmeno.rxdrone.R;

/**
 * 设备视频回放对话框: 显示视频(video_path)与录制时间(video_create_time), 播放时从设备的文件服务读取;
 * 正在录制的视频(video_record)不能回放
 */
public class PlaybackDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("video_path");
        // Defaults to false, so a caller that omits the extra gets an enabled button.
        boolean record = getIntent().getBooleanExtra("video_record", false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(AppUtils.getDownloadVideoName(path) + "\n"
                + TimeFormate.formatYMD_HMS(getIntent().getLongExtra("video_create_time", 0)));
        layout.addView(title);
        Button play = new Button(this);
        play.setText(R.string.play);
        play.setEnabled(!record);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoActivity.goToPlayVideo(PlaybackDialogActivity.this,
                        AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, path));
                // Finished after starting the player, so leaving the player returns to the screen
                // below rather than to this dialog.
                finish();
            }
        });
        layout.addView(play);
        setContentView(layout);
    }
}
