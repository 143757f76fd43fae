/*
 * Lists every recorded flight, newest first, from the text files in PathUtil.TXT_PATH, one row per
 * flight with its start date above a detail line. Files are sorted by name and each is read with
 * FileUtil.readTxtData. Each flight becomes a map with "date" and "detail" keys, which the
 * SimpleAdapter binds to the two text lines of the built-in two-line row. The back button just
 * closes the screen.
 */
package com.zenmeno.rxdrone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.Util.FileUtil;
import com.Util.FlightInfo;
import com.fh.hdutil.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 飞行记录: 列出 PathUtil.TXT_PATH 下各记录文件里的飞行 (FileUtil.wtriteTxtData 写入), 最新的在前
 */
public class FlightRecordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_record);
        findViewById(R.id.record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each map holds a "date" key and a "detail" key; the adapter below binds them to text1
        // and text2.
        List<Map<String, String>> records = new ArrayList<>();
        // list() returns null when the folder is missing or cannot be read, so that case shows the
        // empty view.
        String[] files = new File(PathUtil.TXT_PATH).list();
        if (files != null) {
            // Day files are named yyyyMMdd.txt, so sorting by name puts them in date order, for
            // example 20240101.txt before 20240102.txt.
            Arrays.sort(files);
            for (String file : files) {
                for (FlightInfo info : FileUtil.readTxtData(PathUtil.TXT_PATH, file)) {
                    Map<String, String> record = new HashMap<>();
                    record.put("date", info.getfSDate());
                    record.put("detail", getString(R.string.record_detail, info.getfTotalTime(), info.getfMaxHeight(),
                            info.getfMaxDistance(), info.getfMaxSpeed(), info.getfPhotoNum(), info.getfVideoNum()));
                    records.add(record);
                }
            }
        }
        // Reversing the whole list puts later files first and also reverses the order in which
        // entries were read within each file.
        Collections.reverse(records);

        ListView list = (ListView) findViewById(R.id.record_list);
        // The empty view is shown only while the adapter has no rows.
        list.setEmptyView(findViewById(R.id.record_empty));
        list.setAdapter(new SimpleAdapter(this, records, android.R.layout.simple_list_item_2,
                new String[]{"date", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
