/*
 * Shows a music picker screen with two radio tabs, system and local, over a single fragment page
 * whose list is swapped by MusicControlUtils rather than by changing fragments. onCreate builds
 * the views, and checking the system tab in initView immediately runs onCheckedChanged and then
 * getTabPosition. Each tab change switches the shared list and asks ScanLocationService to scan
 * local music, requesting storage permission first when it is not held (code 501, answered in
 * onRequestPermissionsResult). One header button finishes the screen, and another opens a music
 * app or a web search for MP3 downloads. Static helpers launch the screen from an activity or a
 * fragment.
 */
package com.daldanex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.Util.SoundPoolUtil;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.ToastUtil;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;
import com.daldanex.fragment.LocationMusicFragment;
import com.daldanex.service.ScanLocationService;
import com.daldanex.utils.DeviceUtils;
import com.daldanex.utils.MusicControlUtils;
import com.daldanex.utils.PermissionUtil;

import java.util.Locale;

public class MusicLibraryActivity extends AppCompatActivity implements View.OnClickListener, IConstant,RadioGroup.OnCheckedChangeListener{
    @Override
    protected void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//这行代码设置全屏显示
        setContentView(R.layout.activity_musiclibrary);
        initView();
        // The general music data is requested only when the application-wide music_list is null or
        // empty, so reopening the screen after a scan reuses the cached list.
        if (MainApplication.getApplication().music_list == null || MainApplication.getApplication().music_list.isEmpty()){
            initService();
        }
    }

    /**
     * The action string plus setClass makes an explicit intent, and EXTRA_CMD tells the service
     * which job to run, here APP_GETMUSICDATA.
     */
    private void initService(){
        Intent intent = new Intent("com.daldanex.service.scanlocation");
        intent.setClass(this, ScanLocationService.class);
        intent.putExtra(ScanLocationService.EXTRA_CMD, ScanLocationService.APP_GETMUSICDATA);
        startService(intent);
    }

    private RadioGroup tab_container;
    private RadioButton tab_system;
    private RadioButton tab_location;
    private FrameLayout mHomeContainer;
    /**
     * checkId holds the id of the tab last selected. first stays true until skipFragment has
     * attached the single page once.
     */
    private int checkId;
    private boolean first = true;

    /**
     * A one-page adapter driven by hand in skipFragment rather than through a ViewPager. Every
     * position yields a LocationMusicFragment, and a getCount of 1 keeps only position 0 in use.
     */
    private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        public final int FRAGMENT_PAGE_SIZE = 1;
        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return LocationMusicFragment.newInstance();
                case 1:
                    return LocationMusicFragment.newInstance();
                default:
                    return LocationMusicFragment.newInstance();
            }

        }
        @Override
        public int getCount() {
            return FRAGMENT_PAGE_SIZE;
        }
    };

    private void initView() {
        tab_container = (RadioGroup) findViewById(R.id.tab_container);
        mHomeContainer = (FrameLayout) findViewById(R.id.fl_home_container);
        findViewById(R.id.iv_balck).setOnClickListener(this);
        findViewById(R.id.tv_select_location_music).setOnClickListener(this);

        tab_system = findViewById(R.id.tab_system);
        tab_location = findViewById(R.id.tab_location);
        tab_system.setText(R.string.system_music);
        tab_location.setText(R.string.local_music);

        checkId = R.id.tab_system;

        // The listener is registered before check so that this initial check fires
        // onCheckedChanged and loads the system tab at startup.
        tab_container.setOnCheckedChangeListener(this);
        tab_container.check(checkId);
    }

    /**
     * Starts the local scan only if storage permission is already held. Otherwise it asks for
     * permission with code 501, and the scan starts later from onRequestPermissionsResult.
     */
    private void initLocalMusic(){
        if (PermissionUtil.hasSelfPermission(this, PathUtil.PERMISSIONS_STORAGE)) {
            Intent intent = new Intent("com.daldanex.service.scanlocation");
            intent.setClass(this, ScanLocationService.class);
            intent.putExtra(ScanLocationService.EXTRA_CMD, ScanLocationService.APP_GETLOCALMUSIC);
            startService(intent);
        } else {
            ActivityCompat.requestPermissions(this, PathUtil.PERMISSIONS_STORAGE, 501);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 501: {
                // Only the first result is checked. An empty array, which Android returns when the
                // request is interrupted, is treated like a denial and shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent("com.daldanex.service.scanlocation");
                    intent.setClass(this, ScanLocationService.class);
                    intent.putExtra(ScanLocationService.EXTRA_CMD, ScanLocationService.APP_GETLOCALMUSIC);
                    startService(intent);
                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        this.checkId = checkedId;
        skipFragment(checkedId);

    }

    /**
     * Shows the single page inside mHomeContainer by calling the adapter lifecycle directly:
     * instantiateItem, then setPrimaryItem, then finishUpdate, which commits the pending fragment
     * transaction.
     */
    private void skipFragment(int checkId) {
        int position = getTabPosition(checkId);

        // On the very first call, page 0 is added and committed once. The call below then finds it
        // already present under its tag, so FragmentPagerAdapter reattaches that fragment instead
        // of creating another.
        if (first) {
            first = false;
            Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mHomeContainer, 0);
            mFragmentPagerAdapter.setPrimaryItem(mHomeContainer, 0, fragment);
            mFragmentPagerAdapter.finishUpdate(mHomeContainer);
        }

        // 只有一页: 两个标签共用一个列表, 列表随 CHANGE_LIST 广播切换
        Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mHomeContainer, position % mFragmentPagerAdapter.getCount());
        mFragmentPagerAdapter.setPrimaryItem(mHomeContainer, 0, fragment);
        mFragmentPagerAdapter.finishUpdate(mHomeContainer);
    }

    /**
     * Maps a tab id to a page index. As a side effect it switches the shared music list and
     * triggers a local scan. An unknown id returns 0 with no side effects.
     */
    public int getTabPosition(int id){
        int position = 0;
        switch (id) {
            case R.id.tab_system:
                position = 0;
                // System tab: changeMusicList gets true, then the local scan or permission request
                // runs.
                MusicControlUtils.getInstance().changeMusicList(this, true);
                initLocalMusic();

                break;
            case R.id.tab_location:
                position = 1;
                // The local tab runs the same two steps in the opposite order, passing false, then
                // shows a hint to pick a file.
                initLocalMusic();
                MusicControlUtils.getInstance().changeMusicList(this, false);
                ToastUtil.show(R.string.select_file);
                break;
        }
        return position;
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every click, including ids not handled below.
        SoundPoolUtil.getInstance(getApplicationContext()).play(3);
        switch (v.getId()) {
            case R.id.iv_balck:
                finish();
                break;
            case R.id.tv_select_location_music:
                DownloadOnlineMusic();
                break;
        }
    }
    /**
     * 我要制作是否安装某app
     */
    private void DownloadOnlineMusic() {
        // When the returned package name is null or empty, a browser search for MP3 downloads
        // opens, Baidu for a zh language and Google otherwise. When a package name exists,
        // goOtherApp is tried first, and the same search is the fallback if it returns false.
        String packageName = DeviceUtils.getInstance(this.getApplicationContext()).isAppsInstalled();
        if (TextUtils.isEmpty(packageName)){
            if (Locale.getDefault().getLanguage()!= null && Locale.getDefault().getLanguage().trim().equals("zh")) {
                DeviceUtils.getInstance(this.getApplicationContext()).goBrowser("https://www.baidu.com/s?wd=download%20%20MP3%20music&oq=download%2520MP%2526lt%253B%2520music");
            } else {
                DeviceUtils.getInstance(this.getApplicationContext()).goBrowser("https://www.google.com/search?q=download++MP3+music&oq=download++MP3+music");
            }

        }else {
            if (!DeviceUtils.getInstance(this.getApplicationContext()).goOtherApp(packageName)) {
                if (Locale.getDefault().getLanguage() != null) {
                    if (Locale.getDefault().getLanguage().trim().equals("zh")) {//中文台湾(zh-TW)、中文简体(zh-CN)
                        DeviceUtils.getInstance(this.getApplicationContext()).goBrowser("https://www.baidu.com/s?wd=download%20%20MP3%20music&oq=download%2520MP%2526lt%253B%2520music");
                    } else {//英语
                        DeviceUtils.getInstance(this.getApplicationContext()).goBrowser("https://www.google.com/search?q=download++MP3+music&oq=download++MP3+music");
                    }
                } else {
                    DeviceUtils.getInstance(this.getApplicationContext()).goBrowser("https://www.google.com/search?q=download++MP3+music&oq=download++MP3+music");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the fragment host container as the activity is destroyed.
        mHomeContainer.removeAllViews();
    }

    /**
     * Both startForResult variants open the screen so that requestCode comes back through
     * onActivityResult. The fragment variant routes the result to that fragment.
     */
    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, MusicLibraryActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment,int requestCode){
        Intent intent = new Intent(fragment.getActivity(),MusicLibraryActivity.class);
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * requestCode is not used here. startActivity is called, so no result is delivered.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, MusicLibraryActivity.class);
        context.startActivity(intent);
    }
}
