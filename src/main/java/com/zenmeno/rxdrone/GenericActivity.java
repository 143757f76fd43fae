/*
 * Hosts one of two fragments, chosen by the "key_fragment_tag" int extra, and passes the
 * "key_data" bundle to it as its arguments. PhotoFragment shows a swipeable full-screen pager of
 * images whose locations are either file paths or URI strings. DeviceVideoFragment parses a JSON
 * listing into FileInfo entries, shows each name with its formatted duration, and opens a
 * DownloadDialog for the tapped entry. Both fragments build their views in code, with no layout
 * file.
 */
package com.zenmeno.rxdrone;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Util.json.JSonManager;
import com.daldanex.utils.ImageLoaderUtils;
import com.fh.util.TimeFormate;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.dialog.DownloadDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用界面: 显示 key_fragment_tag 指定的页面, 数据在 key_data.
 * 7 全屏照片浏览 (path_list, position, uri_state); 6 设备视频列表 (video_list, 设备描述文件的格式)
 */
public class GenericActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment that is already there, so
        // one is added only on the first launch.
        if (savedInstanceState == null) {
            // Only tag 6 selects the video list; any other value, including a missing extra
            // (default 0), opens the photo viewer.
            Fragment fragment = getIntent().getIntExtra("key_fragment_tag", 0) == 6 ? new DeviceVideoFragment() : new PhotoFragment();
            fragment.setArguments(getIntent().getBundleExtra("key_data"));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * 全屏照片浏览, 左右滑动翻页
     */
    public static class PhotoFragment extends Fragment {

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Every page reads from this same list; getCount returns its size.
            final List<String> paths = getArguments().getStringArrayList("path_list");
            final boolean uriState = getArguments().getBoolean("uri_state", false);
            ViewPager pager = new ViewPager(inflater.getContext());
            // A ViewPager needs an id to save and restore its current page.
            pager.setId(R.id.vp_content);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return paths.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // Each page's key object is its ImageView, so a view belongs to a page only
                    // when it is that same object.
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    ImageView image = new ImageView(container.getContext());
                    image.setTag(paths.get(position));
                    // With uri_state true each entry is parsed as a URI string; otherwise it is
                    // treated as a file path and wrapped in a file URI.
                    Uri uri = uriState ? Uri.parse(paths.get(position)) : Uri.fromFile(new File(paths.get(position)));
                    ImageLoaderUtils.displayLoactionPic(container.getContext(), uri, image);
                    // The view must be added to the container here; destroyItem removes it again
                    // when the page leaves the pager's window.
                    container.addView(image);
                    return image;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
            // A negative position is clamped to the first page, and a missing "position" key reads
            // as 0.
            pager.setCurrentItem(Math.max(0, getArguments().getInt("position")));
            return pager;
        }
    }

    /**
     * 设备上的视频列表, 点击下载后播放
     */
    public static class DeviceVideoFragment extends Fragment {

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // videos and names are filled in the same loop, so list position i in the adapter maps
            // to videos.get(i) in the click handler.
            final List<FileInfo> videos = new ArrayList<>();
            List<String> names = new ArrayList<>();
            try {
                // The JSON is expected to be an object with a "file_list" array whose elements are
                // strings, each holding one file's JSON.
                JSONArray array = new JSONObject(getArguments().getString("video_list")).getJSONArray("file_list");
                for (int i = 0; i < array.length(); i++) {
                    FileInfo info = JSonManager.parseFileInfo(array.getString(i));
                    videos.add(info);
                    // Each row shows the name, two spaces, and the duration formatted by
                    // TimeFormate.
                    names.add(info.getName() + "  " + TimeFormate.getTimeFormatValue(info.getDuration()));
                }
            } catch (JSONException e) {
                // On a parse error the activity is closed, but the list is still built from
                // whatever entries were parsed before the error.
                getActivity().finish();
            }
            ListView list = new ListView(inflater.getContext());
            list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog gets the FileInfo of the tapped row.
                    DownloadDialog dialog = DownloadDialog.newInstance(videos.get(position));
                    dialog.setContent(getActivity());
                    dialog.show(getFragmentManager(), "DownloadDialog");
                }
            });
            return list;
        }
    }
}
