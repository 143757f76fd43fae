/*
 * Shows the phone's local photos and videos in a dialog with two tabs, each a four-column grid
 * that opens a full-screen pager on the tapped item. onCreate first builds all views in
 * main_album_show and then posts a scan that fills snapshot_list and record_list. Every adapter
 * reads those lists live by index, so the scan must run after the adapters exist. A grid click
 * marks one FileInfo as selected, sets the page counter and swaps the shared container from grid
 * to pager; the pager's back, delete and share buttons act on that selected item. Video cells get
 * thumbnails from LoadCover tasks matched to cells by a path tag; photo pages open in an external
 * viewer, and video pages either start PlayVideoActivity or, when openType is 1, post a message
 * through mMsgCallback.
 */
package com.zenmeno.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fh.hdutil.AppUtils;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.lib.Album;
import com.fh.util.MsgCallback;
import com.fh.util.ThumbLoader;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.rxdrone.PlayVideoActivity;
import com.zenmeno.rxdrone.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RxAlbumDialog extends Dialog implements IConstant {
	private Activity m_context;
	private Bitmap bitmap;

	private View main_album;
	private LayoutInflater inflater;
	private Button Btnpic,Btnvideo;
	private MsgCallback 			mMsgCallback;

	private ViewPager record_viewPage, snapshot_viewPage;
	private ImageView recore_share, snapshot_share;
	private RecordViewPageAdapter record_adpter;
	private SnapshotViewPageAdapter snapshot_adapter;
	private List<String> mFileItems;
	private int task_num = 0;

	/**
	 * Backs the photo grid straight from snapshot_list, and positions are list indexes. After the
	 * list is changed or replaced, calling notifyDataSetChanged is enough to refresh the grid.
	 */
	public class AlbumPicAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		
		public AlbumPicAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return snapshot_list.size();
		}

		public Object getItem(int position) {
			return snapshot_list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Before the cell is laid out its ImageView reports 0 by 0, so the target size falls back
		 * to 80 by 80; a measured 120 by 90 view gets a 120 by 90 copy. The whole file is decoded
		 * on the UI thread on every bind. A missing or undecodable file shows the default camera
		 * image instead.
		 */
		private void procCover(ImageView image, FileInfo info){
			int width = image.getWidth();
			int height = image.getHeight();
			if(width<=0)width=80;
			else width = image.getWidth();
			if (height <= 0)
				height = 80;
			else
				height = image.getHeight();
			
			Bitmap pic = null;
			try {
				pic=BitmapFactory.decodeStream(new FileInputStream(
						info.getPath()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			if(pic!=null){
				/** 设置bmp宽高 **/
				Bitmap scalePic = Bitmap.createScaledBitmap(pic, width, height,
						true);
				image.setImageBitmap(scalePic);
			}else{
				pic = BitmapFactory.decodeResource(RxAlbumDialog.this.getContext()
						.getResources(), R.mipmap.camera_defaut);
				image.setImageBitmap(pic);
			}
			
			
		}
		
		/**
		 * Reuses convertView and keeps its ImageView as the tag, which the grid click handler
		 * reads back. A 5 pixel padding on every side marks the selected item and all others get
		 * none, so each bind has to reset the padding on recycled cells.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (snapshot_list.size() <= 0)
				return convertView;
			final ImageView imageCache;
			FileInfo info = snapshot_list.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.album_grid_item, null);
				imageCache = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(imageCache);
			} else {
				imageCache = (ImageView) convertView.getTag();
			}
			if (!info.isSelected)
				imageCache.setPadding(0, 0, 0, 0);
			else
				imageCache.setPadding(5, 5, 5, 5);

			procCover(imageCache,info);

			return convertView;
		}

	}

	/**
	 * Gives one page per snapshot_list entry. Each page is a bare ImageView that is itself the
	 * page key, so isViewFromObject compares identity and destroyItem removes that same view.
	 */
	public class SnapshotViewPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return snapshot_list.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(View view, int position) {
			// A missing file leaves bitmap null, which gives a blank page rather than the default
			// image used in the grid.
			FileInfo info = snapshot_list.get(position);
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeStream(new FileInputStream(info.getPath()));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

			final ImageView iv = new ImageView(m_context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			iv.setImageBitmap(bitmap);
			((ViewPager) view).addView(iv);
			// The pager's own tag ends up pointing at whichever page was instantiated last. Each
			// page keeps its list index as its tag for the click handler.
			view.setTag(iv);
			iv.setTag(Integer.valueOf(position));
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					/* 单击显示图片大图 */
					int pos = (int) arg0.getTag();// 获取点中图片的位置
					FileInfo it = snapshot_list.get(pos);
					Intent innt = new Intent(Intent.ACTION_VIEW);
					File cachefile = new File(it.getPath());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Uri cacheuri = FileProvider.getUriForFile(m_context,m_context.getPackageName()+".fileProvider",cachefile);
						innt.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						innt.setDataAndType(cacheuri, "image/*");
					} else {
						innt.setDataAndType(Uri.parse("file://" + it.getPath()), "image/*");
						innt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					m_context.startActivity(innt);
				}
			});
			return iv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	
	/**
	 * Backs the video grid from record_list. Each bind starts a LoadCover task that fills the cell
	 * later.
	 */
	public class RecordGridViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;

		public RecordGridViewAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return record_list.size();
		}

		public Object getItem(int position) {
			return record_list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private void procCover(ImageView image, Album album) {
			System.currentTimeMillis();
			Bitmap thumb = getBitMap(album.getPath());
			if (thumb == null) {
				thumb = BitmapFactory.decodeResource(RxAlbumDialog.this.getContext().getResources(), R.mipmap.camera_defaut);
			}
			image.setImageBitmap(thumb);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (record_list.size() <= 0)
				return convertView;
			final ImageView imageCache;
			FileInfo info = record_list.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.record_grid_item, null);
				imageCache = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(imageCache);
			} else {
				imageCache = (ImageView) convertView.getTag();
			}
			if (!info.isSelected)
				imageCache.setPadding(0, 0, 0, 0);
			else
				imageCache.setPadding(5, 5, 5, 5);

			// The path tag is how LoadCover finds this cell again. If the cell is recycled for
			// another video before the task ends, the old path no longer matches, findViewWithTag
			// returns null and the stale thumbnail is dropped.
			String path = info.getPath();
			imageCache.setTag(path);
			getLoadVideoThumb(path,0);
			return convertView;
		}
	}
	
	/**
	 * Loads one video thumbnail off the UI thread. doInBackground asks ThumbLoader for a 108 by 87
	 * thumbnail and polls its bmp field until the listener sets it; onPostExecute then applies the
	 * result on the UI thread.
	 */
	private class LoadCover extends AsyncTask<String, Void, Bitmap> {
		private String imageUrl;
		private int position;
		private Bitmap bmp;
		@Override
		protected Bitmap doInBackground(String... params) {
			imageUrl = params[0];
			if(imageUrl!=null){

				System.currentTimeMillis();
				ThumbLoader.getInstance().loadLocalVideoThumb(m_context,imageUrl,108,87, new ThumbLoader.OnLoadVideoThumbListener() {							
					@Override
					public void onComplete(Bitmap bitmap, int position) {
						bmp = bitmap;
					}
				});
			}else
				bmp=null;
			// wait up to about 2 seconds for the thumbnail callback
			int count = 0;
			// Each pass sleeps 5 ms and adds 5, so the loop gives up after 401 passes, when count
			// reaches 2005, and the task returns null. An interrupt is printed and the loop keeps
			// waiting. A null url also waits the full time, since bmp stays null.
			while (bmp == null) {
				try {
					Thread.sleep(5);
					count += 5;
					if (count > 2000) {
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return bmp;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Searches the whole of GridVideo by the path tag set in getView; if no view carries
			// that tag now, the result is not applied. A null result shows the default camera
			// image.
			ImageView imageView = (ImageView) GridVideo.findViewWithTag(imageUrl);

			if (imageView != null) {
				if (result != null)
					imageView.setImageBitmap(result);
				else {
					imageView.setImageResource(R.mipmap.camera_defaut);
				}
			}
		}

	}

	/**
	 * Gives one page per record_list entry, keyed by the page view itself as in the snapshot
	 * pager.
	 */
	public class RecordViewPageAdapter extends PagerAdapter {

		public RecordViewPageAdapter() {
			LayoutInflater recordViewPage_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return record_list.size();
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(View view, int position) {
			FileInfo info = record_list.get(position);
			// The still frame comes from getBitMap and falls back to the camera image. It is set
			// as the background so the play icon, set as the image, draws over it.
			Bitmap bitmap = getBitMap(info.getPath());
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(RxAlbumDialog.this.getContext().getResources(), R.mipmap.camera_defaut);
			}
			BitmapDrawable bd = new BitmapDrawable(m_context.getResources(), bitmap);
			final ImageView iv = new ImageView(m_context);
			// 静态的加入一幅图像使用Background
			iv.setBackground(bd);
			iv.setImageResource(R.mipmap.video_play);

			((ViewPager) view).addView(iv);
			view.setTag(iv);
			iv.setTag(Integer.valueOf(position));
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int pos = (int) arg0.getTag();
					FileInfo it = record_list.get(pos);
					// An openType of 1, set by setOpenType, hands the file path to the caller
					// instead of playing it. A message with what 131073 and the path under the
					// RecFilePath key goes to mMsgCallback, which must already be set or this
					// click throws.
					if(1 == openType){
						Message msgEdit=new Message();
						msgEdit.what=131073;
						Bundle bundle = new Bundle();
						bundle.putString("RecFilePath", it.getPath());
						msgEdit.setData(bundle);
						mMsgCallback.onCallback(msgEdit);
					}else{
						// Any other openType plays the file in PlayVideoActivity, passing the path
						// in the video_url extra. The new-task flag is set and the task is kept
						// out of recents.
						Intent intent = new Intent(m_context, PlayVideoActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("video_url", it.getPath());
						m_context.startActivity(intent);
					}
				}
			});

			return iv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}
	
	private GridView GridPic,GridVideo;
	private View snapshot_view, record_view, snapshot_gridview, record_gridview;
	private LinearLayout container;
	private String path;
	private AlbumPicAdapter albumPicAdapter;
	private RecordGridViewAdapter recordGridViewAdapter;
	private TextView snapshot_pageNum, record_pageNum;
	private boolean isRecord;
	/**
	 * Hold the paths of the photo and video last shown, by grid click or page change. Share and
	 * delete pick their item from the isSelected flags instead.
	 */
	private String share_pic = "", share_rec = "";
	/**
	 * A value of 1 routes video page clicks to mMsgCallback; any other value plays the video.
	 */
	private int openType = 0;
	/**
	 * list holds the whole scan, and snapshot_list and record_list hold its type 1 and type 2
	 * entries. The scan replaces these objects, so code must read the fields each time rather than
	 * keep a reference.
	 */
	private List<FileInfo> list = new ArrayList<FileInfo>();
	private List<FileInfo> snapshot_list = new ArrayList<FileInfo>();
	private List<FileInfo> record_list = new ArrayList<FileInfo>();

	/**
	 * Inflates the album layout up front but leaves setContentView to main_album_show, which runs
	 * from onCreate.
	 */
	public RxAlbumDialog(Activity context) {
		super(context, R.style.Dialog);
		this.setTitle("");
		m_context = context;
		inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		main_album = inflater.inflate(R.layout.dialog_album, null, false);
	}

	/**
	 * The scan is posted rather than run inline, so it runs on a later turn of this thread's
	 * looper. By then main_album_show has created albumPicAdapter, which the runnable notifies.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = (LinearLayout) findViewById(R.id.container);
		Runnable Checkrun = new Runnable() {
			@Override
			public void run() {
				list.clear();
				snapshot_list.clear();
				record_list.clear();
				// Chooses between two scan roots with cameraIsexit: the spliced DCIM path with
				// "Camera", or the storage root with "DCIM".
				if (AppUtils.cameraIsexit()) {
					String path = AppUtils.splicingFilePath(
							PathUtil.DCIM_PATH, null, null, null);
					list = AppUtils.queryAllLocalFileList(path,"Camera");
				}else{
					list = AppUtils.queryAllLocalFileList(AppUtils.getRootPath(),"DCIM");
				}
				// A null scan result leaves both lists empty from the clears above.
				if (list != null) {
					snapshot_list = AppUtils.selectTypeList(list, 1);
					record_list = AppUtils.selectTypeList(list, 2);
				}
				albumPicAdapter.notifyDataSetChanged();
			}
		};
		new Handler().post(Checkrun);
		main_album_show();		
	}
	
	/**
	 * Builds the whole view tree: the two pager screens first, then the two grids, then the tab
	 * buttons, and it starts on the photo grid. container is looked up again here because it lives
	 * in main_album, which only becomes the content view on the line before.
	 */
	@SuppressLint("NewApi")
	private void main_album_show() {
		setContentView(main_album);
		container = (LinearLayout) findViewById(R.id.container);
		
		// 两个GridView分别显示视频和照片的文件列表，容纳用
		init_record_view();
		init_snapshot_view();

		// 按钮
		Btnpic = (Button) findViewById(R.id.btn_picture);
	
		//照片
		albumPicAdapter=new AlbumPicAdapter(m_context);
		GridPic = new GridView(m_context);
		GridPic.setNumColumns(4);
		GridPic.setVerticalSpacing(40);
		GridPic.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// A 40 pixel high blank view sits above each grid. Every switch back to a grid calls
		// removeAllViews and then adds a new spacer.
		View topBrow = new View(m_context);
		container.removeAllViews();
		container.addView(topBrow, ViewGroup.LayoutParams.MATCH_PARENT,40);
		container.addView(GridPic);
		
		GridPic.setAdapter(albumPicAdapter);
		GridPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// The cell view's tag is its ImageView, set in AlbumPicAdapter.getView.
				final ImageView imgsel = (ImageView) view.getTag();
				imgsel.setPadding(5, 5, 5, 5);
				snapshot_list.get(position).isSelected = true;
				// Only the if belongs to this loop, so the loop clears isSelected on every other
				// item and the lines after it run once. Tapping the third of ten photos shows
				// 3/10.
				for (int i = 0; i < snapshot_list.size(); i++)
					if (i != position)
						snapshot_list.get(i).isSelected = false;
						snapshot_pageNum.setText((position+1)+"/"+snapshot_list.size());
						share_pic = snapshot_list.get(position).getPath();
	
						// A fresh pager adapter is attached on each tap before setCurrentItem, so
						// the pages are rebuilt from the current snapshot_list.
						snapshot_adapter = new SnapshotViewPageAdapter();
						snapshot_viewPage.setAdapter(snapshot_adapter);
						snapshot_adapter.notifyDataSetChanged();
						snapshot_viewPage.setCurrentItem(position);
						container.removeAllViews();
						container.addView(snapshot_view);		
				albumPicAdapter.notifyDataSetChanged();
				snapshot_adapter.notifyDataSetChanged();
			}
		});
		
		//视频
		recordGridViewAdapter = new RecordGridViewAdapter(m_context);
		GridVideo = new GridView(m_context);
		GridVideo.setNumColumns(4);
		GridVideo.setVerticalSpacing(40);
		GridVideo.setSelector(new ColorDrawable(Color.TRANSPARENT));
		GridVideo.setAdapter(recordGridViewAdapter);
		GridVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				final ImageView imgsel = (ImageView) view.getTag();
				imgsel.setPadding(5, 5, 5, 5);
				record_list.get(position).isSelected = true;
				share_rec = record_list.get(position).getPath();
				// As in the photo grid, only the if is inside the loop. Unlike the photo grid, the
				// existing record_adpter is reused and only notified before the pager is shown.
				for (int i = 0; i < record_list.size(); i++)
					if (i != position)
						record_list.get(i).isSelected = false;
						record_pageNum.setText((position + 1) + "/"+ record_list.size());
						record_adpter.notifyDataSetChanged();
						container.removeAllViews();
						container.addView(record_view);
						record_viewPage.setCurrentItem(position);
						recordGridViewAdapter.notifyDataSetChanged();
						record_adpter.notifyDataSetChanged();
			}
		});
		
		// Swaps the two button colors and restores the photo grid. Btnvideo is assigned further
		// down; this listener reads it only when clicked, after main_album_show has finished.
		Btnpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Btnpic.setBackgroundColor(0xCCFFFFFF);
				Btnvideo.setBackgroundColor(0xCC000000);
				container.removeAllViews();
				View topBrow = new View(m_context);
				container.addView(topBrow, ViewGroup.LayoutParams.MATCH_PARENT,40);
				container.addView(GridPic);
				snapshot_viewPage.clearDisappearingChildren();
				snapshot_viewPage.destroyDrawingCache();				
			}
		});
		Btnvideo = (Button) findViewById(R.id.btn_video);
		// Mirrors the photo tab: it swaps the colors the other way and shows GridVideo.
		Btnvideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Btnpic.setBackgroundColor(0xCC000000);
				Btnvideo.setBackgroundColor(0xCCFFFFFF);
				View topBrow = new View(m_context);
				container.removeAllViews();
				container.addView(topBrow, ViewGroup.LayoutParams.MATCH_PARENT,40);
				container.addView(GridVideo);
			}
		});		
	}

	/**
	 * Inflates the full-screen photo pager screen and wires its paging, back, delete and share
	 * controls. It runs before GridPic exists, and its handlers read GridPic only when clicked.
	 */
	private void init_snapshot_view() {
		LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		snapshot_view = inflater.inflate(R.layout.snapshot_view, null);
		snapshot_viewPage = (ViewPager) snapshot_view.findViewById(R.id.snapshot_viewPager);
		snapshot_share = (ImageView) snapshot_view.findViewById(R.id.share_photo);

		snapshot_adapter = new SnapshotViewPageAdapter();
		snapshot_viewPage.setAdapter(snapshot_adapter);
		snapshot_adapter.notifyDataSetChanged();

		snapshot_pageNum = (TextView) snapshot_view.findViewById(R.id.image_number);
		snapshot_viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Page index 0 shows as 1, so page 0 of 5 gives 1/5. Only share_pic is updated
				// here, not the isSelected flags.
				snapshot_pageNum.setText((arg0) + 1 + "/"+ snapshot_list.size());
				share_pic = snapshot_list.get(arg0).getPath();
			}

		});

		ImageView back = (ImageView) snapshot_view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View topBrow = new View(m_context);
				container.removeAllViews();
				container.addView(topBrow, ViewGroup.LayoutParams.MATCH_PARENT,40);
				container.addView(GridPic);
				snapshot_viewPage.clearDisappearingChildren();
				snapshot_viewPage.destroyDrawingCache();				
				snapshot_adapter.notifyDataSetChanged();
			}
		});

		ImageView detect = (ImageView) snapshot_view.findViewById(R.id.delete);
		detect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts on the first item flagged isSelected, which is the one tapped in the grid.
				// Its index goes to DeleteDialog with false as the last argument; the record
				// screen passes true.
				for (int i = 0; i < snapshot_list.size(); i++) {
					FileInfo snapshotItem = snapshot_list.get(i);
					if (snapshotItem.isSelected) {
						new DeleteDialog(m_context, new DeleteDialog.DeleteDialogListener() {
											@Override
											public void on_delete_dialog_listener(boolean clear_all,boolean is_save,boolean status,int pos) {
												// On confirmation the index comes back as pos. The
												// grid is shown, the file is removed from disk if
												// present, and the entry is dropped from
												// snapshot_list, so later indexes shift down by one.
												if (status) {
													albumPicAdapter.notifyDataSetChanged();
													View topBrow = new View(m_context);
													container.removeAllViews();
													container.addView(topBrow, ViewGroup.LayoutParams.MATCH_PARENT,40);
													container.addView(GridPic);
													snapshot_viewPage.clearDisappearingChildren();
													snapshot_viewPage.destroyDrawingCache();		
													FileInfo tI = snapshot_list.get(pos);
													File f = new File(tI.getPath());
													if (f.exists()) {
														f.delete();																						
													}
													snapshot_list.remove(pos);
													albumPicAdapter.notifyDataSetChanged();
												}
											}
										}, i, false).show();
						break;
					}
				}
				albumPicAdapter.notifyDataSetChanged();
			}
		});

		// Shares only the first selected photo, and only if its file still exists.
		snapshot_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < snapshot_list.size(); i++) {
					FileInfo snapshotItem = snapshot_list.get(i);
					if (snapshotItem.isSelected) {
						File file = new File(snapshotItem.getPath());
						if (file.exists()) {
							shareFile(file, "image/*");
						}
						break;
					}
				}
			}
		});	
		
	}
	
	
	private void init_record_view() {
		LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		record_view = inflater.inflate(R.layout.record_view, null);
		record_viewPage = (ViewPager) record_view.findViewById(R.id.recordViewPager);
		recore_share = (ImageView) record_view.findViewById(R.id.share_recod);

		record_adpter = new RecordViewPageAdapter();
		record_viewPage.setAdapter(record_adpter);
		record_adpter.notifyDataSetChanged();

		record_pageNum = (TextView) record_view.findViewById(R.id.image_number);
		record_viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				share_rec = record_list.get(arg0).getPath();
				record_pageNum.setText((arg0 + 1) + "/"+ record_list.size());
			}
		});

		ImageView back = (ImageView) record_view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View topBrow = new View(m_context);
				container.removeAllViews();
				container.addView(topBrow, ViewGroup.LayoutParams.MATCH_PARENT,40);
				container.addView(GridVideo);
				record_viewPage.clearDisappearingChildren();
				record_viewPage.destroyDrawingCache();				
				record_adpter.notifyDataSetChanged();
			}
		});

		ImageView detect = (ImageView) record_view.findViewById(R.id.delete);
		// Follows the same flow as the photo delete, but works on record_list and GridVideo.
		detect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < record_list.size(); i++) {
					FileInfo recordItem = record_list.get(i);
					if (recordItem.isSelected) {
						new DeleteDialog(m_context, new DeleteDialog.DeleteDialogListener() {
									@Override
									public void on_delete_dialog_listener(boolean clear_all,boolean is_save,boolean status,int pos) {
										if (status) {
											recordGridViewAdapter.notifyDataSetChanged();
											View topBrow = new View(m_context);
											container.removeAllViews();
											container.addView(topBrow, ViewGroup.LayoutParams.MATCH_PARENT,40);
											container.addView(GridVideo);
											record_viewPage.clearDisappearingChildren();
											record_viewPage.destroyDrawingCache();				
	
											FileInfo tI = record_list.get(pos);
											File f = new File(tI.getPath());
											if (f.exists()) {
												f.delete();																							
											}
											record_list.remove(pos);
											recordGridViewAdapter.notifyDataSetChanged();
										}
									}
								}, i, true).show();
						break;
					}
				}
				recordGridViewAdapter.notifyDataSetChanged();
			}
		});

		recore_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This loop does not stop at the first match, so every selected video whose file
				// exists is offered, each in its own chooser.
				for (int i = 0; i < record_list.size(); i++) {
					FileInfo recordItem = record_list.get(i);
					File file = new File(recordItem.getPath());
					if (recordItem.isSelected && file.exists()) {
						shareFile(file, "video/*");
					}
				}
				isRecord = true;
			}
		});

	}
	
	private void getLoadVideoThumb(String url, int position) {
		new LoadCover().execute(url);
	}

	/**
	 * Decodes the whole file through its file descriptor. A null name, a missing file or a
	 * descriptor error gives null.
	 */
	public Bitmap get_bitmap(String fname) {
		Bitmap bmp = null;
		if(fname==null) return bmp;
		FileInputStream is = null;
		try {
			is = new FileInputStream(fname);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		try {
			bmp = BitmapFactory.decodeFileDescriptor(is.getFD());
		} catch (IOException ee) {
			ee.printStackTrace();
		}
		return bmp;
	}
	
	public void setOpenType(int openType) {
		this.openType = openType;
	}
	
	public void setMsgCallback(MsgCallback msgCallback) {
		this.mMsgCallback = msgCallback;
	}
	
	/**
	 * Returns false with a long toast when external storage is not mounted. Otherwise it makes
	 * sure a fixed folder under the storage root exists, with mkdir creating only the last level,
	 * then resets mFileItems and walks the folder with getFile. True is returned even when nothing
	 * is found.
	 */
	public boolean recSearch() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getPath()
					+ "/SKY_OF/";
			File mFile = new File(path);
			if (!mFile.exists()) {
				mFile.mkdir();
			}
			mFileItems = new ArrayList<String>();
			getFile(mFile);
		} else {
			Toast.makeText(m_context.getApplicationContext(), "未找到存储卡",
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Walks dir depth first and recurses into each subdirectory. A file ending in .h264, .avi,
	 * .mov or .jpg, in any case, gets an Album with its size, date, path and a thumbnail
	 * ImageView. A null listing returns at once.
	 */
	public void getFile(File dir) {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isFile()) {
				if (".h264".equalsIgnoreCase(getFileEx(f))
						|| ".avi".equalsIgnoreCase(getFileEx(f))
						|| ".mov".equalsIgnoreCase(getFileEx(f))
						|| ".jpg".equalsIgnoreCase(getFileEx(f))) {
					Album al = new Album();
					al.setSize(f.length());
					al.setDate(new Date(f.lastModified()));
					al.setPath(f.getPath());
					// Picks the thumbnail source by extension. jpg files use getImageThumbnail and
					// avi files use getBitMap; the other two types use a MINI_KIND frame scaled to
					// 108 by 87. A video with no frame gets the play icon.
					if (".jpg".equalsIgnoreCase(getFileEx(f))) {
						
						al.setImage(true);
						f.getAbsolutePath();
						Bitmap bitmap = getImageThumbnail(f.getAbsolutePath(),108,87);
						if (bitmap != null) {
							al.image_view = new ImageView(m_context);
							al.image_view.setImageBitmap(bitmap);
						}
					} else {
						al.setImage(false);
						Bitmap bitmap ;
						if(".avi".equalsIgnoreCase(getFileEx(f))){
							bitmap = getBitMap(f.getAbsolutePath());
							if(bitmap==null){
								System.out.println("avi获取到的bitmap" + bitmap);
							}
						}else{
							bitmap = getVideoThumbnail(f.getAbsolutePath(),108,87, MediaStore.Video.Thumbnails.MINI_KIND);
						}
						if (bitmap != null) {
							al.image_view = new ImageView(m_context);
							al.image_view.setImageBitmap(bitmap);
						}
						 else {
							al.image_view = new ImageView(m_context);
							al.image_view.setImageResource(R.mipmap.video_play);
						}
					}
				}
			} else {
				getFile(f);
			}
		}
	}

	/**
	 * Returns the name from the last dot onward, dot included, so photo.final.JPG gives .JPG. A
	 * name with no dot gives an empty string, and a name whose only dot is its first character
	 * returns the whole name.
	 */
	public String getFileEx(File file) {
		int dot = file.getName().lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		return file.getName().substring(dot, file.getName().length());
	}
		
	/**
	 * Decodes in two passes: the first reads only the size, and the second decodes with a sample
	 * size. extractThumbnail then crops and scales the result to exactly width by height and
	 * recycles the decoded copy.
	 */
	private Bitmap getImageThumbnail(String uri, int width, int height){
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// 获取这个图片的宽和高，注意此处的bitmap为null
		bitmap = BitmapFactory.decodeFile(uri, options);
		// 设置为false
		options.inJustDecodeBounds = false;

		int h = options.outHeight;
		int w = options.outWidth;
		// The sample size is the smaller of the two size ratios. For a 4000 by 3000 photo at 108
		// by 87, 4000/108 is 37 and 3000/87 is 34, so be is 34. A photo smaller than the target,
		// or one whose size can't be read, gives a zero ratio, and be falls back to 1.
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(uri, options);

		// 利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		return bitmap;
	}

	/**
	 * Takes a frame of the given kind from the video, then crops and scales it to width by height,
	 * recycling the frame.
	 */
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
									 int kind) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	// Returns the shared bitmap field; callers fall back to a default image when it is null
	private Bitmap getBitMap(String path) {
		return bitmap;
	}

	public void shareMultipleImage(ArrayList<File> uris) {
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		String home = Environment.getExternalStorageDirectory()+File.separator;
		for (int i = 0; i < uris.size(); i++) {
		}
		imageUris.add(Uri.fromFile(new File(home + "australia_1.jpg")));
		imageUris.add(Uri.fromFile(new File(home + "australia_2.jpg")));
		imageUris.add(Uri.fromFile(new File(home + "australia_3.jpg")));

		// All URIs go in one EXTRA_STREAM list, so the chosen app receives them in a single send.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		intent.setType("image/*");
		m_context.startActivity(Intent.createChooser(intent, "分享到"));
	}

	/**
	 * Sends one file through a system chooser with the given MIME type. From Android N the file is
	 * exposed through the app's FileProvider with a read grant, as in the photo viewer click;
	 * older versions pass a file URI with the new-task flag.
	 */
	private void shareFile(File file, String type) {
		Intent innt = new Intent(Intent.ACTION_SEND);
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//第二个参数为要与xml里参数对应
			innt.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(m_context,m_context.getPackageName()+".fileProvider",file);
		} else {
			innt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			uri = Uri.fromFile(file);
		}
		innt.setType(type);
		innt.putExtra(Intent.EXTRA_STREAM, uri);
		m_context.startActivity(Intent.createChooser(innt, "分享"));
	}

	private void select_item(int position) {
		
	}

}
