/*
 * Shows the application's snapshot list as a four-column photo grid. Tapping an item opens a
 * viewer activity with every path or URI and the tapped one's index, and a long press puts the
 * hosting AlbumListActivity into selection mode. A receiver is registered on the activity in
 * onCreateView and unregistered in onDestroyView. Its broadcasts toggle the adapter's selection
 * mode, refresh the items and, after a scan, load the snapshot list, which starts empty.
 */
package com.daldanex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.rxdrone.GenericActivity;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;
import com.daldanex.activity.AlbumListActivity;
import com.daldanex.adapter.AlbumListAdapter;
import com.daldanex.utils.UIUtils;
import com.daldanex.view.UniversalItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class LocationPhotoFragment extends Fragment implements View.OnClickListener, AlbumListAdapter.OnItemClickListener, IConstant {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled by the generated ViewBinder during ButterKnife.bind and set back to null by unbind.
     */
    @Bind(R.id.rv_data_list)
    RecyclerView rvDataList;
    AlbumListAdapter mAdapter;
    private SelectStatusReceiver selectStatusReceiver;

    public static LocationPhotoFragment newInstance() {
        return new LocationPhotoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= LayoutInflater.from(UIUtils.getContext()).inflate(tellMeLayout(),container,false);
        // Has to run before initViews, which uses rvDataList.
        ButterKnife.bind(this,view);
        initViews();
        initReceiver();
        return view;
    }
    private void initViews() {
        rvDataList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        //间隔
        rvDataList.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.top = UIUtils.dp2px(10);
                // Each cell gets a 10dp white top offset, which separates the grid rows.
                decoration.decorationColor = UIUtils.getColor(com.zenmeno.rxdrone.R.color.white);
                return decoration;
            }
        });
        // Starts with an empty list; the SCAN_SUCCESS broadcast later supplies the snapshot list.
        mAdapter = new AlbumListAdapter(getActivity(), new ArrayList(), this, false,false);
        rvDataList.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(int position) {
        // Entries without a URI are plain file paths; entries with one are passed to the viewer by
        // URI.
        if (MainApplication.getApplication().snapshot_list.get(position).getUri() == null) {
            String filePath = MainApplication.getApplication().snapshot_list.get(position).getPath();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(filePath);
            Uri contentUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                contentUri = FileProvider.getUriForFile(MainApplication.getApplication().getApplicationContext(), UIUtils.getPackageName() + ".fileProvider", file);
                intent.setDataAndType( contentUri, "image/*");
            } else {
                intent.setDataAndType(Uri.parse("file://" + filePath),"image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            toPhotoView(MainApplication.getApplication().snapshot_list.get(position));
        } else {
            toPhotoView(MainApplication.getApplication().snapshot_list.get(position));
        }
    }

    @Override
    public void onAddMusic(int position) {

    }

    /**
     * Assumes the host is AlbumListActivity; any other host fails the cast.
     */
    @Override
    public void onLongClick(int position) {
        ((AlbumListActivity) getActivity()).setSelectSwitchStatus(true);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initReceiver() {
        selectStatusReceiver = new SelectStatusReceiver();
        IntentFilter filter = new IntentFilter("com.RxDrone.SWITCH_STATUS_BROADCAST");
        filter.addAction("com.RxDrone.SWITCH_CANCEL_BROADCAST");
        filter.addAction("com.RxDrone.SWITCH_CHANGE_BROADCAST");
        filter.addAction("com.RxDrone.SCAN_SUCCESS_BROADCAST");
        filter.addAction("com.RxDrone.DELETE_FILES_BROADCAST");
        // Registered on the activity itself, which onDestroyView must also use to unregister.
        getActivity().registerReceiver(selectStatusReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        getActivity().unregisterReceiver(selectStatusReceiver);
    }
    /**
     * In path mode, only snapshot files that still exist are collected; in URI mode, every
     * non-null entry's URI is collected. The tapped entry's place in that list becomes the start
     * position. For example, with files A, B and C where B is deleted, tapping C gives [A, C] and
     * position 1, and if C itself is missing, indexOf gives -1.
     */
    private void toPhotoView(FileInfo data) {
        //1、获取到地址list，然后根据自己点击的查找自己址所
        boolean uri_state = false;//是否带有Uri状态
        ArrayList<String> pathList = new ArrayList<>();
        String curPath;
        if (data.getUri() == null) {
            curPath = data.getPath();
            uri_state = false;
            for (FileInfo info : MainApplication.getApplication().snapshot_list) {
                if (info == null) continue;
                String p = info.getPath();
                if (AppUtils.checkFileExist(p)) pathList.add(p);
            }
        } else {
            curPath = data.getUri().toString();
            uri_state = true;
            for (FileInfo info : MainApplication.getApplication().snapshot_list) {
                if (info == null) continue;
                pathList.add(info.getUri().toString());
            }
        }
        int index = pathList.indexOf(curPath);
        // The viewer opens only when at least one path or URI was collected.
        if (pathList.size() > 0) {
            Intent intent = new Intent(getActivity(), GenericActivity.class);
            intent.putExtra("key_fragment_tag", 7);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("path_list", pathList);
            bundle.putInt("position", index);
            bundle.putBoolean("uri_state", uri_state);
            intent.putExtra("key_data", bundle);
            startActivity(intent);
        }
    }
    private class SelectStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) return;

            switch (intent.getAction()) {
                case "com.RxDrone.SWITCH_STATUS_BROADCAST"://切换状态
                    boolean status = intent.getBooleanExtra("STATUS", false);
                    // A missing STATUS extra turns selection mode off.
                    mAdapter.setSelectSwitchStatus(status);
                    break;
                case "com.RxDrone.SWITCH_CANCEL_BROADCAST"://取消
                    break;
                case "com.RxDrone.SWITCH_CHANGE_BROADCAST"://某一个条目被选中
                    mAdapter.changeNotify();
                    break;
                case "com.RxDrone.SCAN_SUCCESS_BROADCAST"://扫描完成的广播
                    // The adapter gets the application's snapshot_list object itself, the same
                    // list onItemClick and toPhotoView read.
                    mAdapter.setList(MainApplication.getApplication().snapshot_list);
                    break;
                case "com.RxDrone.DELETE_FILES_BROADCAST":
                    break;
            }

        }
    }

    public int tellMeLayout() {
        return R.layout.fragment_album;
    }
}
