/*
 * Shows the application's system or local song list in a horizontal list. Tapping a song previews
 * it, and choosing one returns it to the hosting activity. A flag picks which list is shown, and
 * broadcasts can change that flag. initViews builds the list, loads the data and registers a
 * receiver on the application context, and onDestroyView stops playback and unregisters that
 * receiver. A storage-permission grant rescans the device and replaces the local list.
 */
package com.daldanex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fh.hdutil.IConstant;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;
import com.daldanex.adapter.LocationMusicAdapter;
import com.daldanex.bean.PlayCmd;
import com.daldanex.bean.Song;
import com.daldanex.utils.MediaScannerUtils;
import com.daldanex.utils.MusicControlUtils;
import com.daldanex.utils.UIUtils;
import com.daldanex.view.UniversalItemDecoration;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LocationMusicFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LocationMusicFragment extends Fragment implements LocationMusicAdapter.OnItemClickListener ,IConstant{

    RecyclerView rl_list;

    LocationMusicAdapter mAdapter;

    /**
     * Still null when the adapter is built in initViews; initData assigns it right afterwards.
     */
    List<Song> listSystem;

    List<Song> listLocal;
    /**
     * The list currently on screen, which play and onItem index into; it points to the same object
     * as listSystem or listLocal rather than holding a copy.
     */
    List<Song> listSelect;
    private final int REQ_DATA_APP = 0;
    private final int REQ_DATA_LOCATION = 1;
    /**
     * Starts true, so the system list shows first; the CHANGE_LIST broadcast changes it.
     */
    private boolean isSystemMusic=true;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public final int REQUEST_STORAGE = 501;
    MusicSwitcherReceiver switcherReceiver;
    public static LocationMusicFragment newInstance() {
        return new LocationMusicFragment();
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=LayoutInflater.from(UIUtils.getContext()).inflate(tellMeLayout(),container,false);
        // Every view creation registers a new receiver here, which the matching onDestroyView
        // unregisters.
        initViews(view);
        return view;
    }

    public void initViews(View view) {
        rl_list = view.findViewById(R.id.rl_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(UIUtils.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Each item gets a 10dp right offset in color_1b1b1b, which spaces the horizontally
        // scrolling songs.
        rl_list.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration colorDecoration = new ColorDecoration();
                colorDecoration.right = UIUtils.dp2px(10);
                colorDecoration.decorationColor = UIUtils.getColor(R.color.color_1b1b1b);
                return colorDecoration;
            }
        });
        rl_list.setLayoutManager(linearLayoutManager);
        // The adapter is created before any list is loaded, so initData must run after this line
        // because it calls mAdapter.setList.
        mAdapter = new LocationMusicAdapter(getActivity(), listSystem, this);
        rl_list.setAdapter(mAdapter);
        initData();
        initReceiver();
    }

    private void initReceiver(){
        switcherReceiver=new MusicSwitcherReceiver();
        IntentFilter filter = new IntentFilter("com.RxDrone.MUSCIPLAY_BROADCAST");
        filter.addAction("com.RxDrone.CHANGE_LIST");
        filter.addAction("com.RxDrone.REFRESHDATA");
        // On API 33 and later the receiver is registered as not exported, so only broadcasts sent
        // by this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().getApplicationContext().registerReceiver(switcherReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplicationContext().registerReceiver(switcherReceiver, filter);
        }
    }
    /**
     * Re-reads both lists from the application object each time, so it picks up replaced lists,
     * then shows and selects the one chosen by isSystemMusic.
     */
    public void initData(){
        listSystem = MainApplication.getApplication().music_list;
        listLocal = MainApplication.getApplication().music_LocalList;
        if(isSystemMusic){
            mAdapter.setList(listSystem);
            listSelect=listSystem;
        }else{
            mAdapter.setList(listLocal);
            listSelect=listLocal;
        }
        rl_list.invalidate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE: {
                // Counts as granted only if at least one result came back and the first one is
                // granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Rescans the device for music and shows the fresh local list.
                    listLocal = MediaScannerUtils.getInstance(getActivity().getApplicationContext()).getMusicData(getActivity());
                    mAdapter.setList(listLocal);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public void onItem(int position) {
        MusicControlUtils.getInstance().cmd_stop(getActivity());
        Intent intent=new Intent();
        intent.putExtra("data",listSelect.get(position));
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    @Override
    public void play(int position) {
        // Guards against a tap before any list is selected, and the next check skips indexes past
        // the end. For example, position 5 in a 5-song list plays nothing.
        if(listSelect==null) {
            return;
        }
        if(position<listSelect.size()) {
            MusicControlUtils.getInstance().cmd_start(getActivity(), listSelect.get(position).path);
        }
    }
    @Override
    public void stop(int position) {
        MusicControlUtils.getInstance().cmd_stop(getActivity());
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if(getView()==null){
            return;
        }
        if(menuVisible){
            getView().setVisibility(View.VISIBLE);
        }else{
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the preview so music does not keep playing after the view is gone, then
        // unregisters from the same application context used in initReceiver.
        MusicControlUtils.getInstance().cmd_stop(getActivity());
        getActivity().getApplicationContext().unregisterReceiver(switcherReceiver);
    }
    protected int tellMeLayout() {
        return R.layout.fragment_locationmusic;
    }

    /**
     * Keeps the shown list, the play state and the data in sync with broadcasts from elsewhere in
     * the app.
     */
    public class MusicSwitcherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) return;

            switch (intent.getAction()) {
                case "com.RxDrone.CHANGE_LIST":
                    // A missing "SystemMusic" extra counts as true, so the system list is shown.
                    isSystemMusic = intent.getBooleanExtra("SystemMusic",true);
                    if(isSystemMusic){
                        mAdapter.setList(listSystem);
                        listSelect=listSystem;
                    }else{
                        mAdapter.setList(listLocal);
                        listSelect=listLocal;
                    }
                    break;
                case "com.RxDrone.MUSCIPLAY_BROADCAST":
                    PlayCmd.Type Cmdbean = (PlayCmd.Type) intent.getSerializableExtra("CMD");

                    switch (Cmdbean) {
                        // Only start_raw has an effect here: it clears the adapter's selected
                        // state, and every other command is ignored.
                        case start_raw:
                            mAdapter.setSelectedState(false);
                            break;

                        default:
                            break;
                    }
                    break;
                case "com.RxDrone.REFRESHDATA":
                    // Reloads both lists from the application object before reselecting the shown
                    // one.
                    initData();
                    if(isSystemMusic){
                        mAdapter.setList(listSystem);
                        listSelect=listSystem;
                    }else{
                        mAdapter.setList(listLocal);
                        listSelect=listLocal;
                    }
                    break;
            }

        }
    }
}
