/*
 * Shows the shared recorded-video list in a four-column grid and lets the user add background
 * music to a video. Tapping an item opens the player. The add-music action remembers the video,
 * opens the music library for a result, and hands the chosen song to VideoManager, whose callbacks
 * append the merged file to the shared list and refresh the grid. A broadcast receiver, registered
 * in onCreateView and unregistered in onDestroyView, keeps the adapter in step with selection-mode
 * and scan broadcasts. The host activity must be an AlbumListActivity, since the wait overlay and
 * long-press both cast to it.
 */
package com.daldanex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.Util.FileUtil;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.TimeFormate;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.PlayVideoActivity;
import com.zenmeno.rxdrone.R;
import com.daldanex.activity.AlbumListActivity;
import com.daldanex.activity.MusicLibraryActivity;
import com.daldanex.adapter.AlbumListAdapter;
import com.daldanex.bean.Song;
import com.daldanex.utils.MusicControlUtils;
import com.daldanex.utils.ObjectUtils;
import com.daldanex.utils.UIUtils;
import com.daldanex.utils.VideoManager;
import com.daldanex.view.UniversalItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocationVideoFragment extends Fragment implements View.OnClickListener, AlbumListAdapter.OnItemClickListener, IConstant , VideoManager.Callback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by ButterKnife.unbind in
     * onDestroyView.
     */
    @Bind(R.id.rv_data_list)
    RecyclerView rvDataList;

    /**
     * Created and registered in initReceiver; the same instance is unregistered in onDestroyView,
     * so it must not be replaced in between.
     */
    private SelectStatusReceiver selectStatusReceiver;
    AlbumListAdapter mAdapter;

    /**
     * Path of the video chosen in onAddMusic, kept across the trip to the music library and used
     * as the merge source when the result arrives.
     */
    String oldVideoUrl;
    int selectedVideoPosition=-1;
    /**
     * Read from the arguments in onCreate, defaulting to true, and passed to the adapter in
     * initViews.
     */
    boolean isOpenAddMusic=true;

    /**
     * Stores the flag in the arguments Bundle so it survives fragment re-creation; onCreate reads
     * it back.
     */
    public static LocationVideoFragment newInstance(boolean isOpenAddMusic) {
        LocationVideoFragment fragment = new LocationVideoFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isOpenAddMusic);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 告诉子类使用什么布局
     */
    public int tellMeLayout() {
        return R.layout.fragment_album;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpenAddMusic = getArguments().getBoolean(ARG_PARAM1, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the application context from UIUtils rather than the given inflater,
        // without attaching to the container.
        View view = LayoutInflater.from(UIUtils.getContext()).inflate(tellMeLayout(), container, false);
        // Views must be bound before initViews runs, because initViews uses rvDataList.
        ButterKnife.bind(this, view);
        initViews();
        initReceiver();
        return view;
    }


    @Override
    public void onClick(View view) {

    }

    private void initViews() {
        // Four items per row.
        rvDataList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rvDataList.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.top = UIUtils.dp2px(10);
                decoration.decorationColor = UIUtils.getColor(R.color.white);
                return decoration;
            }
        });
        // Starts with an empty list; records arrive later through setList from pushData or the
        // scan-success broadcast.
        mAdapter = new AlbumListAdapter(getActivity(), new ArrayList<>(), this,true,isOpenAddMusic);
        rvDataList.setAdapter(mAdapter);
    }

    @Override
    public void onAddMusic(int position) {
        selectedVideoPosition=position;
        // Reads from the application-wide record_list, so position must index the same list the
        // adapter shows.
        oldVideoUrl=MainApplication.getApplication().record_list.get(position).getPath();
        // 10086 is the request code that onActivityResult checks for.
        MusicLibraryActivity.startForResult(LocationVideoFragment.this,10086);
    }

    @Override
    public void onItemClick(int position) {
        // Items without a Uri are played by file path; otherwise the Uri is passed along with the
        // path and name.
        Uri uri= MainApplication.getApplication().record_list.get(position).getUri();
        if (uri==null){
            PlayVideoActivity.start(getActivity(), MainApplication.getApplication().record_list.get(position).getPath(), position);
        }
        else {
            PlayVideoActivity.start(getActivity(), uri, position,MainApplication.getApplication().record_list.get(position).getPath(),MainApplication.getApplication().record_list.get(position).getName());
        }
    }

    @Override
    public void onLongClick(int pos) {
        // The cast assumes the host is an AlbumListActivity; any other host throws
        // ClassCastException.
        AlbumListActivity albumListActivity = (AlbumListActivity) getActivity();
        albumListActivity.setSelectSwitchStatus(true);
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

        IntentFilter mFilter = new IntentFilter("com.RxDrone.SWITCH_STATUS_BROADCAST");

        mFilter.addAction("com.RxDrone.SWITCH_CANCEL_BROADCAST");
        mFilter.addAction("com.RxDrone.SWITCH_CHANGE_BROADCAST");
        mFilter.addAction("com.RxDrone.SCAN_SUCCESS_BROADCAST");
        mFilter.addAction("com.RxDrone.DELETE_FILES_BROADCAST");
        getActivity().registerReceiver(selectStatusReceiver, mFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 10086 and a non-null Song under the "data"
        // extra starts a merge; every other case is ignored.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode==10086){
                if (data==null){
                    return;
                }
                if (data.getParcelableExtra("data")==null){
                    return;
                }
                Song song = data.getParcelableExtra("data");
                mergeLocationVideo(song);
            }
        }
    }

    private void mergeLocationVideo(Song song){
        // Shows the host's wait overlay; onSuccess and onFailure hide it again.
        setWaitV(true);
        // Output goes to the DCIM folder, named REC_ plus the current time in milliseconds, as in
        // REC_<millis>.mp4, so each merge gets a new file.
        final String outPath = PathUtil.DCIM_PATH +"/REC_" +System.currentTimeMillis()+ ".mp4";
        // Passes this fragment as the VideoManager callback, so the result comes back through
        // onSuccess or onFailure.
        VideoManager.getInstance(getActivity().getApplicationContext(),LocationVideoFragment.this).mergeLocationVideo(song,oldVideoUrl,outPath,true);
    }

    private void pushData(String outPath){
        // Returns without changes if the merge gave no path or the path is not an existing regular
        // file.
        if (outPath==null){
            return;
        }
        File file = new File(outPath);
        if (!file.isFile()){
            return;
        }
        // Tells the system about the new video/mp4 file before it is listed.
        FileUtil.notifyUpdate(MainApplication.getApplication().getApplicationContext(), file, "video/mp4");
        //获取文件的修改时间
        String create_time = TimeFormate.formatYMD_HMS(file.lastModified());

        final FileInfo info = new FileInfo(file.getName(), outPath, true, file.length(), create_time, 1, false, 1);

        MainApplication.getApplication().record_list.add(info);
        // Re-sorts the whole shared list after the append, so the new recording takes its place by
        // creation time rather than staying at the end.
        Collections.sort(MainApplication.getApplication().record_list, new FileComparator());
        // The adapter receives the shared list itself.
        mAdapter.setList(MainApplication.getApplication().record_list);

        MusicControlUtils.getInstance().changeNotify(MainApplication.getApplication().getApplicationContext());
    }

    /**
     * 按创建时间降序，同一创建时间按文件名升序
     */
    class FileComparator implements Comparator<FileInfo>{
        /**
         * Compares creation times converted to long with 0 passed as the fallback, larger first:
         * t1 = 5 and t2 = 9 give Long.compare(9, 5) = 1, so o1 sorts after o2. Equal times fall
         * back to a case-insensitive name order.
         */
        @Override
        public int compare(FileInfo o1, FileInfo o2) {
            long t1 = ObjectUtils.convertTolong(o1.getCreateTime(), 0);
            long t2 = ObjectUtils.convertTolong(o2.getCreateTime(), 0);
            int time = Long.compare(t2, t1);
            if(time == 0){
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
            return time ;
        }
    }

    @Override
    public void onSuccess(String oldSourcePath,String newMergeFilePath) {
        if (oldSourcePath!=null) {
            new File(oldSourcePath).isFile();
        }
        // Lists the merged file first, then hides the wait overlay.
        pushData(newMergeFilePath);
        setWaitV(false);
    }


    @Override
    public void onProgress() {

    }

    @Override
    public void onFailure() {
        // Hides the wait overlay; nothing is added to the list.
        setWaitV(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls rvDataList. The receiver is unregistered here to match its registration
        // in onCreateView, so a recreated view registers a fresh one.
        ButterKnife.unbind(this);
        getActivity().unregisterReceiver(selectStatusReceiver);
    }

    public void setWaitV(boolean visible){
        // Skips the overlay when getActivity() returns null, as it does once the fragment is
        // detached.
        if (getActivity()!=null) {
            AlbumListActivity backPlayActivity = (AlbumListActivity) getActivity();
            backPlayActivity.setWaitVisible( visible);
        }
    }

    private class SelectStatusReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            // The cancel and delete actions are received but change nothing here.
            switch (intent.getAction()){
                case "com.RxDrone.SWITCH_STATUS_BROADCAST"://改变适配器状态
                    boolean status = intent.getBooleanExtra("STATUS", false);
                    // Turns the adapter's selection mode on or off from the STATUS extra, which
                    // defaults to false.
                    mAdapter.setSelectSwitchStatus(status);
                    break;
                case "com.RxDrone.SWITCH_CANCEL_BROADCAST"://取消选择
                    break;
                case "com.RxDrone.DELETE_FILES_BROADCAST"://删除选择文件
                    break;
                case "com.RxDrone.SCAN_SUCCESS_BROADCAST":
                    // Reloads the adapter from the application's record_list after a scan.
                    mAdapter.setList(MainApplication.getApplication().record_list);
                    break;
                case "com.RxDrone.SWITCH_CHANGE_BROADCAST":
                    mAdapter.changeNotify();
                    break;
            }
        }
    }

}
