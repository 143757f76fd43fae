/*
 * Runs the album screen: a ViewPager whose page 0 holds photos, page 1 videos and page 2 the
 * device, with a segmented tab bar and toolbar buttons for select-all, selection mode, delete,
 * share and SD card format. Selection state is kept on the FileInfo items of the application-wide
 * snapshot_list and record_list, which the select-all helpers set and the delete and share code
 * read. Deletes run on a worker thread that posts PLAY_PROGRESS, PLAY_SUCCESS and PLAY_ERR codes
 * through mHandler to handleMessage, which opens and closes the progress dialog. Changes to
 * selection mode, device selection and rescans are passed on through MusicControlUtils.
 */
package com.daldanex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Util.FileUtil;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.ClientManager;
import com.fh.util.Dbug;
import com.fh.util.ToastUtil;
import com.selnelor.cameralib.utils.GlobalData;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.dialog.DeleteDialog;
import com.zenmeno.dialog.SureDialog;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;
import com.daldanex.adapter.AlbumPagerAdapter;
import com.daldanex.service.ScanLocationService;
import com.daldanex.utils.ListUtils;
import com.daldanex.utils.MusicControlUtils;
import com.daldanex.utils.SafeHandler;
import com.daldanex.view.OnTabSelectListener;
import com.daldanex.view.SegmentTabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class AlbumListActivity extends AppCompatActivity implements View.OnClickListener, IConstant, Handler.Callback {

    final String tag = getClass().getSimpleName();

    /**
     * Supplies the page fragments for vpContent; initAdapter builds it from the tab titles and the
     * isShowAddMusic flag.
     */
    AlbumPagerAdapter pagerAdapter;
    /**
     * Bound by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @Bind(R.id.st_tab_layout)
    SegmentTabLayout stTabLayout;
    @Bind(R.id.vp_content)
    ViewPager vpContent;
    /**
     * Tab titles from R.array.albume_title, loaded in initView; initAdapter passes them to both
     * the adapter and the tab bar, so initView has to run first.
     */
    String[] mTitles;

    private TextView text_video;
    private TextView text_photo;
    /**
     * Selection-mode toggle; setSelectSwitchStatus swaps its icon between btn_cancel while the
     * mode is open and btn_select while it is closed.
     */
    private ImageView cancel_select;
    /**
     * Changed only through setWaitVisible.
     */
    @Bind(R.id.wait_text)
    TextView wait_text;

    /**
     * Select-all icons for the photo, video and device pages; onPageSelected shows only the one
     * that belongs to the current page.
     */
    private ImageView all_select_photo;
    private ImageView all_select_video;

    private ImageView all_select_dev;

    @Bind(R.id.iv_del)
    ImageView ivDel;
    /**
     * Format button, shown only on page 2, while share_recod is shown only on pages 0 and 1.
     */
    @Bind(R.id.sdcard_format)
    ImageView sdcardFormat;
    @Bind(R.id.share_recod)
    ImageView shareRecod;
    @Bind(R.id.rl_title)
    RelativeLayout rlTitle;
    private boolean isRecord;
    @Bind(R.id.con_back)
    ImageView conBack;

    /**
     * Built with this activity, which implements Handler.Callback; sendMessage posts the PLAY_*
     * codes through it so they end up in handleMessage.
     */
    private SafeHandler mHandler = new SafeHandler(this);

    /**
     * Built by handleMessage on PLAY_PROGRESS when none is showing, and dismissed on PLAY_SUCCESS
     * or PLAY_ERR.
     */
    private AlertDialog progressDialog;

    /**
     * Index of the selected page: 0 photos, 1 videos, 2 device. Delete and share branch on it; in
     * the delete thread any value other than 0 works on record_list.
     */
    private int statePhoto = 0;

    /**
     * Message codes read by handleMessage. They can be case labels although they are instance
     * fields, because they are final ints with constant initialisers.
     */
    public final int PLAY_PROGRESS = 0;
    public final int PLAY_SUCCESS = 1;
    public final int PLAY_ERR = 2;

    /**
     * Select-all toggles for the photo and video pages; each click flips the flag, and the new
     * value decides between selecting all and clearing.
     */
    private boolean selectedVideo = false;
    private boolean selectedPhoto = false;

    /**
     * Select-all state of the device page; on page 2 the delete button asks MusicControlUtils to
     * delete only while this is true.
     */
    private boolean selectedDev = false;

    /**
     * Selection-mode flag, written only through setSelectSwitchStatus; the cancel_select branch
     * reads it to decide whether to leave or enter the mode.
     */
    boolean isOpen;

    private MainApplication mApplication;

    /**
     * While true, selected items that carry a content Uri are taken off the list at once and
     * deleted together after the loop; items without a Uri are always deleted one by one by path.
     */
    private boolean deleteOnUri = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_albumlist);
        mApplication = MainApplication.getApplication();
        // Installs the VM policy before any share intent is built.
        initPhotoError();
        // Fields marked @Bind stay null until this call, and initAdapter uses vpContent,
        // stTabLayout and the page listener uses shareRecod and sdcardFormat, so binding must come
        // before initView and initData.
        ButterKnife.bind(this);
        initView();
        initData();
        // Started last, after the adapter and its pages exist.
        initService();
    }

    private void initData() {
        // Only warns with a toast when storage write permission is missing; no permission request
        // is made, and the adapter is built either way.
        int ret = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ret != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.show(R.string.request_sdcard_permission);
        }
        initAdapter();
    }

    private void initView() {
        // Looks up the views that ButterKnife does not bind and sets both text buttons to the
        // select-all label, which matches selectedPhoto and selectedVideo starting out false.
        mTitles = getResources().getStringArray(R.array.albume_title);
        text_photo = findViewById(R.id.text_photo);
        text_video = findViewById(R.id.text_video);

        cancel_select = (ImageView) findViewById(R.id.cancel_select);

        all_select_photo = (ImageView) findViewById(R.id.select_all_photo);
        all_select_video = (ImageView) findViewById(R.id.select_all_video);
        all_select_dev = (ImageView) findViewById(R.id.select_all_dev);

        text_video.setText(R.string.select_all);
        text_photo.setText(R.string.select_all);
    }

    private void initAdapter() {
        // Defaults to true when the extra is absent, which is the case for startForResult because
        // it puts no extras.
        isShowAddMusic = getIntent().getBooleanExtra("isShowAddMusic", true);
        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), mTitles, isShowAddMusic);
        vpContent.setAdapter(pagerAdapter);
        stTabLayout.setTabData(mTitles);
        // A tab tap moves the pager, and onPageSelected calls setCurrentTab back, so the tab bar
        // and pager stay in step whichever one the user touches.
        stTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vpContent.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // For example, swiping to the third page gives position 2: only the device
                // select-all and format buttons are shown and the share button is hidden.
                statePhoto = position;
                if (statePhoto == 0) {
                    all_select_photo.setVisibility(View.VISIBLE);
                    all_select_video.setVisibility(View.GONE);
                    all_select_dev.setVisibility(View.GONE);
                    shareRecod.setVisibility(View.VISIBLE);
                    sdcardFormat.setVisibility(View.GONE);
                } else if (statePhoto == 1) {
                    all_select_photo.setVisibility(View.GONE);
                    all_select_dev.setVisibility(View.GONE);
                    all_select_video.setVisibility(View.VISIBLE);
                    shareRecod.setVisibility(View.VISIBLE);
                    sdcardFormat.setVisibility(View.GONE);
                } else if (statePhoto == 2) {
                    all_select_photo.setVisibility(View.GONE);
                    all_select_video.setVisibility(View.GONE);
                    all_select_dev.setVisibility(View.VISIBLE);
                    shareRecod.setVisibility(View.GONE);
                    sdcardFormat.setVisibility(View.VISIBLE);
                }
                stTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        vpContent.setOffscreenPageLimit(3);
    }

    @OnClick({R.id.text_photo, R.id.text_video, R.id.share_recod, R.id.iv_del,
            R.id.select_all_photo, R.id.select_all_video, R.id.cancel_select, R.id.sdcard_format, R.id.select_all_dev, R.id.con_back})
    @Override
    public void onClick(View view) {
        // A click sound plays for every listed id before dispatch, including back.
        SoundPoolUtil.getInstance(getApplicationContext()).play(3);
        switch (view.getId()) {
            case R.id.text_photo:
                // The text button and the select_all_photo icon share selectedPhoto, so either one
                // toggles the same state; this branch leaves the icon image as it is.
                selectedPhoto = !selectedPhoto;
                if (selectedPhoto) {
                    text_photo.setText(R.string.select_cancel);
                    allSelectPhoto();
                    // Selection mode is switched on in both branches; clearing the selection does
                    // not close the mode.
                    setSelectSwitchStatus(true);
                    MusicControlUtils.getInstance().changeNotify(this);
                } else {
                    text_photo.setText(R.string.select_all);
                    cancelSelectPhoto();
                    setSelectSwitchStatus(true);
                    MusicControlUtils.getInstance().changeNotify(this);
                }
                break;
            case R.id.text_video:
                selectedVideo = !selectedVideo;
                // Same steps as the photo text button, applied to record_list through
                // selectedVideo.
                if (selectedVideo) {
                    text_video.setText(R.string.select_cancel);
                    allSelectRecord();
                    setSelectSwitchStatus(true);
                    MusicControlUtils.getInstance().changeNotify(this);
                } else {
                    text_video.setText(R.string.select_all);
                    cancelSelectRecord();
                    setSelectSwitchStatus(true);
                    MusicControlUtils.getInstance().changeNotify(this);
                }
                break;
            case R.id.con_back:
                finish();
                break;
            case R.id.select_all_video:
                // Like the text_video branch, but also swaps the icon between btn_flych_pre for
                // selected and btn_flych for cleared.
                selectedVideo = !selectedVideo;
                if (selectedVideo) {
                    text_video.setText(R.string.select_cancel);
                    all_select_video.setImageResource(R.drawable.btn_flych_pre);
                    allSelectRecord();
                    setSelectSwitchStatus(true);
                    MusicControlUtils.getInstance().changeNotify(this);
                } else {
                    text_video.setText(R.string.select_all);
                    all_select_video.setImageResource(R.drawable.btn_flych);
                    cancelSelectRecord();
                    setSelectSwitchStatus(true);
                    MusicControlUtils.getInstance().changeNotify(this);
                }


                break;
            case R.id.select_all_photo:
                selectedPhoto = !selectedPhoto;
                if (selectedPhoto) {
                    text_photo.setText(R.string.select_cancel);
                    all_select_photo.setImageResource(R.drawable.btn_flych_pre);
                    allSelectPhoto();
                    setSelectSwitchStatus(true);
                    MusicControlUtils.getInstance().changeNotify(this);
                } else {
                    text_photo.setText(R.string.select_all);
                    all_select_photo.setImageResource(R.drawable.btn_flych);
                    cancelSelectPhoto();
                    setSelectSwitchStatus(true);
                    MusicControlUtils.getInstance().changeNotify(this);
                }


                break;
            case R.id.cancel_select:

                // With the mode open, every selection on both lists is cleared, both labels and
                // all three icons are reset and the mode closes; with it closed, the mode opens
                // and the device page counts as selected.
                if (isOpen) {
                    text_video.setText(R.string.select_all);
                    text_photo.setText(R.string.select_all);
                    all_select_photo.setImageResource(R.drawable.btn_flych);
                    all_select_video.setImageResource(R.drawable.btn_flych);
                    all_select_dev.setImageResource(R.drawable.btn_flych);
                    cancelSelectPhoto();
                    cancelSelectRecord();
                    // Device selection is reported as cleared before setSelectSwitchStatus sends
                    // the closed mode.
                    MusicControlUtils.getInstance().cancelSelectSwitchStatusMsg(this, false);
                    setSelectSwitchStatus(false);
                    selectedDev = false;
                } else {
                    setSelectSwitchStatus(true);
                    MusicControlUtils.getInstance().changeNotify(this);
                    selectedDev = true;
                }
                break;
            case R.id.select_all_dev:
                // The true or false passed to MusicControlUtils follows the new icon state, and
                // selection mode is switched on either way.
                selectedDev = !selectedDev;
                if (selectedDev) {
                    all_select_dev.setImageResource(R.drawable.btn_flych_pre);
                    MusicControlUtils.getInstance().cancelSelectSwitchStatusMsg(this, true);
                    setSelectSwitchStatus(true);
                    MusicControlUtils.getInstance().changeNotify(this);
                } else {
                    all_select_dev.setImageResource(R.drawable.btn_flych);
                    MusicControlUtils.getInstance().cancelSelectSwitchStatusMsg(this, false);
                    setSelectSwitchStatus(true);
                    MusicControlUtils.getInstance().changeNotify(this);
                }
                break;

            case R.id.iv_del:
                // Guarded by AppUtils.isFastDoubleClick(1500), so a tap too soon after the last
                // one does nothing and a double tap does not open two delete dialogs.
                if (!AppUtils.isFastDoubleClick(1500)) {
                    // On the device page the delete goes to MusicControlUtils; the local lists are
                    // used only on pages 0 and 1.
                    if (statePhoto == 2) {
                        if (!selectedDev) {
                            ToastUtil.show(R.string.scan_file);
                        } else {
                            MusicControlUtils.getInstance().deleteNotify(this);
                        }
                    } else {
                        showDelDialog();
                    }
                }
                break;
            case R.id.share_recod:
                if (!AppUtils.isFastDoubleClick(1500)) {
                    // Sharing does nothing on the device page; returning here skips the break with
                    // the same effect.
                    if (statePhoto == 2) {
                        return;
                    }
                    showShare();
                }
                break;
            case R.id.sdcard_format:
                if (!AppUtils.isFastDoubleClick(1000)) {
                    if (statePhoto == 2) {
                        // Picks the format route by network: a gateway equal to
                        // GlobalData.DEFAULTE_IP while connectedWifi is set formats through
                        // GlobalData.CAMERA_DEVICE; any other network goes through ClientManager
                        // after a confirmation dialog.
                        String value = AppUtils.getConnectedWifiGatewayAddress(MainApplication.getApplication().getApplicationContext());
                        if (value.equals(GlobalData.DEFAULTE_IP) && MainApplication.getApplication().connectedWifi) {
                            // Runs on a new thread; after removing the directory at
                            // PathUtil.THUMBNAIL_PATH when it exists, it calls formatSdCard and
                            // shows the success toast only for a result of 0.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    File cameraAvatarDir = new File(PathUtil.THUMBNAIL_PATH);
                                    if (cameraAvatarDir.exists() && cameraAvatarDir.isDirectory()) {
                                        cameraAvatarDir.delete();
                                    }

                                    if (GlobalData.CAMERA_DEVICE.formatSdCard(null) == 0) {
                                        ToastUtil.show(R.string.format_sdcard_sc);
                                    }
                                }
                            }).start();
                        } else {
                            // When the application reports no SD card, a toast is shown and no
                            // dialog opens.
                            if (mApplication.isSdcardExist() == true) {
                                showFormatDevice();
                            } else {
                                ToastUtil.showToastShort(getString(R.string.sdcard_offline));
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showDelDialog() {
        // Nothing to delete when both shared lists are empty.
        if (ListUtils.isEmpty(mApplication.snapshot_list)
                && ListUtils.isEmpty(mApplication.record_list)) {
            ToastUtil.show(R.string.no_file);
            return;
        }

        // Scans every item and keeps the index of the last selected one. For example, with
        // snapshot items 1 and 3 selected, i ends as 3 and selectedPicsNull as false.
        boolean selectedPicsNull = true;
        int i = -1;
        for (int k = 0; k < mApplication.snapshot_list.size(); k++) {
            if (mApplication.snapshot_list.get(k).isSelected == true) {
                selectedPicsNull = false;
                i = k;
            }
        }
        int x = -1;
        boolean selectedVideosNull = true;
        for (int n = 0; n < mApplication.record_list.size(); n++) {
            if (mApplication.record_list.get(n).isSelected == true) {
                selectedVideosNull = false;
                x = n;
            }
        }
        // The mark lets the per-path delete loop post PLAY_SUCCESS and a rescan once, when that
        // item is removed, rather than once per file.
        if (i != -1) {
            mApplication.snapshot_list.get(i).setIsLastSelected(true);
        }
        if (x != -1) {
            mApplication.record_list.get(x).setIsLastSelected(true);
        }
        // The marks are already set when this returns; with no selection in either list no dialog
        // opens.
        if (selectedPicsNull && selectedVideosNull) {
            ToastUtil.show(R.string.scan_file);
            return;
        }
        DeleteDialog deleteDialog = new DeleteDialog(this, selectedPicsNull, selectedVideosNull, new DeleteDialog.DeleteDialogListener() {
            @Override
            public void on_delete_dialog_listener(boolean selectedPicsNull, boolean selectedVideosNull,
                                                  boolean isSure, int which) {
                if (isSure) {
                    Dbug.i("123456", "progressDialog start");
                    // Posted before the worker starts, so the progress dialog opens and selection
                    // mode closes through handleMessage.
                    sendMessage(PLAY_PROGRESS);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // statePhoto is read when the thread runs: page 0 deletes from
                            // snapshot_list and any other page from record_list.
                            if (statePhoto == 0) {
                                // The current page had nothing selected, so only the progress
                                // dialog is closed.
                                if (selectedPicsNull) {
                                    sendMessage(PLAY_SUCCESS);
                                    return;
                                }
                                // Removing through the iterator is what lets items leave the
                                // shared list while it is being walked.
                                Iterator<FileInfo> it = mApplication.snapshot_list.iterator();
                                ArrayList<Uri> deleteUris = new ArrayList<>();
                                while (it.hasNext()) {
                                    FileInfo test = it.next();
                                    if (test.isSelected) {
                                        boolean delete;
                                        // Uri items are queued and dropped from the list now; path
                                        // items go through deleteMediaInAlbum, where a result
                                        // above 0 counts as deleted. The last argument is false
                                        // here and true in the video branch.
                                        if (test.getUri() != null && deleteOnUri) {
                                            deleteUris.add(test.getUri());
                                            it.remove();
                                        } else {
                                            delete = FileUtil.deleteMediaInAlbum(AlbumListActivity.this,
                                                    test.getPath(), test.getName(), false) > 0;
                                            if (delete) {
                                                it.remove();
                                                if (test.isLastSelected) {
                                                    sendMessage(PLAY_SUCCESS);
                                                    MusicControlUtils.getInstance().sedScanMsg(AlbumListActivity.this);
                                                }
                                            } else {
                                                // Each failed path delete posts PLAY_ERR, which
                                                // closes the dialog and shows a failure toast; the
                                                // item stays in the list.
                                                sendMessage(PLAY_ERR);
                                            }
                                        }
                                    }
                                }
                                if (!deleteUris.isEmpty()) {
                                    // One batch call for all queued Uris; any count above 0 is
                                    // taken as success and triggers a rescan.
                                    int m = FileUtil.deleteVideoInAlbumUri(AlbumListActivity.this, deleteUris, false);
                                    if (m > 0) {
                                        sendMessage(PLAY_SUCCESS);
                                        MusicControlUtils.getInstance().sedScanMsg(AlbumListActivity.this);
                                    } else {
                                        sendMessage(PLAY_ERR);
                                    }
                                }
                            } else {
                                if (selectedVideosNull) {
                                    sendMessage(PLAY_SUCCESS);
                                    return;
                                }
                                // Same steps as the photo branch, applied to record_list with the
                                // last delete argument set to true.
                                Iterator<FileInfo> it = mApplication.record_list.iterator();
                                ArrayList<Uri> deleteUris = new ArrayList<>();
                                while (it.hasNext()) {
                                    FileInfo test = it.next();
                                    if (test.isSelected) {
                                        boolean delete;
                                        if (test.getUri() != null && deleteOnUri) {
                                            deleteUris.add(test.getUri());
                                            it.remove();
                                        } else {
                                            delete = FileUtil.deleteMediaInAlbum(AlbumListActivity.this,
                                                    test.getPath(), test.getName(), true) > 0;
                                            if (delete) {
                                                it.remove();
                                                if (test.isLastSelected) {
                                                    sendMessage(PLAY_SUCCESS);
                                                    MusicControlUtils.getInstance().sedScanMsg(AlbumListActivity.this);
                                                }
                                            } else {
                                                sendMessage(PLAY_ERR);
                                            }
                                        }
                                    }
                                }
                                if (!deleteUris.isEmpty()) {
                                    int m = FileUtil.deleteVideoInAlbumUri(AlbumListActivity.this, deleteUris, true);
                                    if (m > 0) {
                                        sendMessage(PLAY_SUCCESS);
                                        MusicControlUtils.getInstance().sedScanMsg(AlbumListActivity.this);
                                    } else {
                                        sendMessage(PLAY_ERR);
                                    }
                                }
                            }

                        }
                    }).start();
                }
            }
        }, 0, false);

        deleteDialog.show();
    }

    boolean isShowAddMusic;

    private void initService() {
        // Asks ScanLocationService for data with the APP_GETDATA command.
        Intent intent = new Intent("com.daldanex.service.scanlocation");
        intent.setClass(this, ScanLocationService.class);
        intent.putExtra(ScanLocationService.EXTRA_CMD, ScanLocationService.APP_GETDATA);
        try {
            // startService can throw IllegalStateException when the app may not start a background
            // service; that case is ignored and the screen carries on without the request.
            startService(intent);
        } catch (IllegalStateException e) {
        }
        // Closes any progress dialog; on first creation there is none, so nothing visible changes.
        sendMessage(PLAY_SUCCESS);
    }

    public static void startForResult(Activity context, int requestCode) {
        // Launches without the isShowAddMusic extra, so initAdapter falls back to true.
        Intent intent = new Intent(context, AlbumListActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity context, boolean isShowAddMusic) {
        Intent intent = new Intent(context, AlbumListActivity.class);
        intent.putExtra("isShowAddMusic", isShowAddMusic);
        context.startActivity(intent);
    }

    /**
     * The single place that changes selection mode: stores the flag, swaps the cancel_select icon
     * and forwards the new state to MusicControlUtils.
     */
    public void setSelectSwitchStatus(boolean isOpen) {
        this.isOpen = isOpen;
        if (isOpen) {
            cancel_select.setImageResource(R.drawable.btn_cancel);
        } else {
            cancel_select.setImageResource(R.drawable.btn_select);
        }
        MusicControlUtils.getInstance().sedSelectSwitchStatusMsg(this, isOpen);
    }

    public boolean getSelectSwitchStatus() {
        return isOpen;
    }

    String share_pic = "";
    String share_rec = "";

    /*
     * 分享照片和视频
     * */
    private void showShare() {
        // Collects selected items from both lists, but shares only the kind that belongs to the
        // current page: photos on page 0, videos otherwise.
        if (ListUtils.isEmpty(mApplication.snapshot_list)
                && ListUtils.isEmpty(mApplication.record_list)) {
            ToastUtil.show(R.string.no_file);
            return;
        }

        ArrayList<File> imagesSelected = new ArrayList<>();
        ArrayList<File> videoSelected = new ArrayList<>();

        ArrayList<Uri> imageSelectUri = new ArrayList<Uri>();
        ArrayList<Uri> videoSelectUri = new ArrayList<Uri>();

        int imageCount = 0;
        int videoCount = 0;
        boolean noImageSelected = true;
        // An item with a Uri is taken as is; one without a Uri counts only if its file exists. A
        // selected item whose file is missing still clears noImageSelected but adds nothing to
        // imageCount.
        for (int i = 0; i < mApplication.snapshot_list.size(); i++) {
            if (mApplication.snapshot_list.get(i).isSelected) {
                FileInfo f = mApplication.snapshot_list.get(i);
                if (f.getUri() != null) {
                    if (f.isSelected) {
                        imageSelectUri.add(f.getUri());
                        imageCount++;
                    }
                    noImageSelected = false;
                } else {
                    File file = new File(f.getPath());
                    if (f.isSelected && file.exists()) {
                        imagesSelected.add(file);
                        imageCount++;
                    }
                    noImageSelected = false;
                }
            }
        }
        boolean noVideoSelected = true;
        for (int i = 0; i < mApplication.record_list.size(); i++) {
            if (mApplication.record_list.get(i).isSelected) {
                FileInfo f = mApplication.record_list.get(i);
                if (f.getUri() != null) {
                    if (f.isSelected) {
                        videoSelectUri.add(f.getUri());
                        videoCount++;
                    }
                    noVideoSelected = false;
                } else {
                    File file = new File(f.getPath());
                    if (f.isSelected && file.exists()) {
                        videoSelected.add(file);
                        videoCount++;
                    }
                    noVideoSelected = false;
                }
            }
        }

        // Neither list has a selection, so a hint toast is shown instead.
        if (noImageSelected && noVideoSelected) {
            ToastUtil.show(R.string.scan_file);
            return;
        }

        // One item gives a single send, more give a multiple send, and the Uri list is used
        // whenever it is non-empty. For example, two selected photos with Uris give imageCount 2
        // and a shareMultipleImageUri call with image/jpeg.
        if (statePhoto == 0) {
            if (imageCount == 1) {
                if (!imageSelectUri.isEmpty()) {
                    shareFile(imageSelectUri.get(0), "image/*");
                } else {
                    shareFile(imagesSelected.get(0), "image/*");
                }
            } else if (imageCount > 1) {
                if (!imageSelectUri.isEmpty()) {
                    shareMultipleImageUri(imageSelectUri, "image/jpeg");
                } else {
                    shareMultipleImage(imagesSelected, "image/jpeg");
                }
            }
        } else {
            if (videoCount == 1) {
                if (!videoSelectUri.isEmpty()) {
                    shareFile(videoSelectUri.get(0), "video/*");
                } else {
                    File file = videoSelected.get(0);
                    shareFile(file, AppUtils.getFileType(file.getName()));
                }
            } else if (videoCount > 1) {
                if (!videoSelectUri.isEmpty()) {
                    shareMultipleImageUri(videoSelectUri, "*/*");
                } else {
                    shareMultipleImage(videoSelected, "*/*");
                }
            }
        }
    }


    /*
     * 分享多个照片
     * */
    public void shareMultipleImage(ArrayList<File> file, String type) {
        // Sends several files in one chooser; from Android N a file Uri may not leave the app, so
        // each file becomes a FileProvider Uri under the package name plus .fileProvider, passed
        // through FileUtil.getMediaStoreUri, while older versions use Uri.fromFile.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Uri uri;
        ArrayList<Uri> uris = new ArrayList<Uri>();
        String saveAppFolder = Environment.getExternalStorageDirectory() + File.separator;
        for (int i = 0; i < file.size(); i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file.get(i));
                uri = FileUtil.getMediaStoreUri(getApplicationContext(), uri, file.get(i));
                uris.add(uri);
            } else {
                uri = Uri.fromFile(file.get(i));
                uris.add(uri);
            }
        }

        // The Uris go in EXTRA_STREAM as a list, which ACTION_SEND_MULTIPLE expects, and the grant
        // flags added above let the chosen app open them.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType(type);
        startActivity(Intent.createChooser(intent, MainApplication.getApplication().getString(R.string.share_file)));
    }


    public void shareMultipleImageUri(ArrayList<Uri> uris, String type) {
        // Shares Uris the caller already holds without any conversion; the intent is set up as in
        // shareMultipleImage, with a fixed chooser title.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType(type);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    /*
     * 分享单个文件
     * */
    private void shareFile(File file, String type) {
        // Single-file form of shareMultipleImage, with the same Uri conversion by SDK level.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            uri = FileUtil.getMediaStoreUri(getApplicationContext(), uri, file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, MainApplication.getApplication().getString(R.string.share_file)));

    }

    private void shareFile(Uri uri, String type) {
        // The action and extra key are the literal values of Intent.ACTION_SEND and
        // Intent.EXTRA_STREAM.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType(type);
        intent.putExtra("android.intent.extra.STREAM", uri);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    private void initPhotoError() {
        // Installs a VM policy built from a fresh builder, replacing whichever VmPolicy was active
        // for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private void sendMessage(int what) {
        // Called from the main thread and from delete workers; the handler queues the code, so
        // handleMessage runs later on the handler's own thread.
        Message message = mHandler.obtainMessage();
        message.what = what;
        mHandler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // PLAY_SUCCESS and PLAY_ERR both close the dialog, and only PLAY_ERR adds a failure toast.
        switch (msg.what) {
            case PLAY_SUCCESS:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            case PLAY_ERR:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), R.string.manage_failed, Toast.LENGTH_SHORT).show();
                break;
            case PLAY_PROGRESS:
                // A new dialog is made only when none is showing, so repeated progress codes never
                // stack dialogs or reset the icons twice.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = showProgressDialog();
                    progressDialog.show();
                    all_select_photo.setImageResource(R.drawable.btn_flych);
                    all_select_video.setImageResource(R.drawable.btn_flych);
                    all_select_dev.setImageResource(R.drawable.btn_flych);
                    //选择模式关闭后,需要把下拉菜单的可选择状态也关闭
                    MusicControlUtils.getInstance().cancelSelectSwitchStatusMsg(this, false);
                    // Selection mode closes and device selection clears as soon as the delete
                    // starts.
                    setSelectSwitchStatus(false);
                    selectedDev = false;
                }
                break;
        }

        // Returning false lets the Handler's own handleMessage run after this callback, as
        // Handler.Callback defines.
        return false;
    }

    @Override
    protected void onResume() {
        // Asks MusicControlUtils for a rescan each time the screen comes to the foreground, before
        // the superclass resume.
        MusicControlUtils.getInstance().sedScanMsg(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public AlertDialog showProgressDialog() {
        //加载对话框
        View view = View.inflate(this, R.layout.dialog_loading, null);
        // The dialog is not cancelable, so the back key cannot close it while a delete runs; the
        // caller shows it, and only PLAY_SUCCESS or PLAY_ERR dismiss it.
        TextView tvMsg = view.findViewById(R.id.tv_hint);
        tvMsg.setText(R.string.deleting_tip);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setCancelable(false)
                .setView(view)
                .create();
        return dialog;
    }


    public void cancelSelectPhoto() {
        // Clears isSelected on every snapshot item; an empty list leaves nothing to do.
        for (int i = 0; i < mApplication.snapshot_list.size(); i++) {
            mApplication.snapshot_list.get(i).setSelected(false);
        }
    }

    public void cancelSelectRecord() {
        // Clears isSelected on every record item.
        for (int i = 0; i < mApplication.record_list.size(); i++) {
            mApplication.record_list.get(i).setSelected(false);
        }
    }

    public void allSelectRecord() {
        // Marks every record item as selected, which is what delete and share then read.
        for (int i = 0; i < mApplication.record_list.size(); i++) {
            mApplication.record_list.get(i).setSelected(true);
        }
    }

    public void allSelectPhoto() {
        // Marks every snapshot item as selected.
        for (int i = 0; i < mApplication.snapshot_list.size(); i++) {
            mApplication.snapshot_list.get(i).setSelected(true);
        }
    }

    public void setWaitVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden text takes no layout space.
        if (visible) {
            wait_text.setVisibility(View.VISIBLE);
        } else {
            wait_text.setVisibility(View.GONE);
        }
    }

    /**
     * Made on first use and reused, so its confirm listener is attached only once.
     */
    private SureDialog formatDialog;

    private void showFormatDevice() {
        if (formatDialog == null) {
            formatDialog = new SureDialog(this, new DeleteDialog.DeleteDialogListener() {
                @Override
                public void on_delete_dialog_listener(boolean selectedPicsNull, boolean selectedVideosNull,
                                                      boolean isSure, int which) {
                    if (isSure) {
                        // The client answers asynchronously; any result other than 1 shows a
                        // failure toast, and success shows nothing here.
                        ClientManager.getClient().tryToFormatTFCard(new SendResponse() {
                            @Override
                            public void onResponse(Integer ret) {
                                if (ret != 1) {
                                    ToastUtil.showToastShort(getString(R.string.manage_failed));
                                }
                            }
                        });
                    }
                }
            }, 0);
        }

        // Title and background are set again on every show, including when the dialog is reused.
        formatDialog.setTitle(getString(R.string.format_sdcard));
        formatDialog.setBackground(false);
        formatDialog.show();
    }

}
