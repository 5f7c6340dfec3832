/*
 * Lets the user pick photos from device storage, browsing one folder at a time, and passes the
 * chosen set on to OperatorActivity. On creation, a background thread queries MediaStore for JPEG
 * and PNG images, builds one ImageFloder per parent directory, and makes the folder with the most
 * images the default. Handler message 0 then lists that folder on a second thread, and message 1
 * builds the PickImageAdapter grid, so each stage starts only after the previous one ends. Picking
 * a folder in the chooser dialog resets mImgDir and reruns the listing step. "Next" scales the
 * picks in an AsyncTask and opens OperatorActivity; in "fromPlus" mode the result from that screen
 * is relayed back to this activity's caller.
 */
package com.mimevio.activity.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.issue.OperatorActivity;
import com.evrelor.hy.utils.ImageUtils;
import com.evrelor.hy.widget.LoadingProImgDialog;
import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.mimevio.images.utils.FixPhotoes;
import com.mimevio.images.utils.ImageFloder;
import com.mimevio.images.utils.PickImageAdapter;
import com.mimevio.images.utils.PictruesDirAdapter;
import com.mimevio.utils.Const;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择相册
 */
@SuppressLint("NewApi")
public class ChooseImagesActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes for OperatorActivity; onActivityResult uses them to relay the result and
	 * finish.
	 */
	public static final int FROMPLUS = 2;
	public static final int FROMCIRCLEDETAIL = 3;
	
	private PictruesDirAdapter adapter;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;
	private String photoName;
	private File mImgDir;
	private GridView mGirdView;
	/**
	 * totalNum is the count of pictures already chosen and is passed into each new grid adapter;
	 * imageCount is the number of images the caller already holds, taken from the "imageCount"
	 * extra.
	 */
	private int totalNum = 0;
	private int imageCount = 0;
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	/**
	 * Largest per-folder image count seen during the scan; it decides which folder becomes the
	 * default mImgDir.
	 */
	private int mPicsSize;
	private List<ChoosedPhotoes> choicedDatas;
	private TextView dirPath;
	private int windowHeight;
	private int windowWidth;
	private Dialog mainMenu;
	private ListView list;
	private TextView nextButton;
	private View back;
	private View choiceCircleButton;
	private PickImageAdapter mAdapter;
	private FixPhotoes fBean;
	/**
	 * Static, so it outlives this instance; initDatas replaces it with an empty list, and the
	 * folder-chooser limit check reads its size.
	 */
	public static List<String> mSelectedImage;
	private LoadingProImgDialog loadingDialog;
	private List<ChoosedPhotoes> datas;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChooseImagesActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChooseImagesActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_dynamic_layout);
		// Resets the adapter's static list of selected paths, so picks from an earlier visit are
		// not carried over.
		PickImageAdapter.selectImagePah = new LinkedList<String>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// Limits the size of decoded images kept in memory to 100x100, which is enough for grid
		// thumbnails.
		config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(100, 100)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
		WindowManager manager =(WindowManager)getSystemService(Context.WINDOW_SERVICE); 
		windowHeight = manager.getDefaultDisplay().getHeight();
		windowWidth = manager.getDefaultDisplay().getWidth();
		loadingDialog = new LoadingProImgDialog(ChooseImagesActivity.this, "图片整合中，请耐心等待...");
		initViews();
		initListensers();
		initDatas();
	}

	private void initViews() {
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		choiceCircleButton = findViewById(R.id.choiceCircleButton);
		back = findViewById(R.id.back);
		dirPath = (TextView) findViewById(R.id.dirPath);
		nextButton = (TextView) findViewById(R.id.createCommunity);
		// The folder list is inflated apart from the activity layout and shown later inside the
		// mainMenu dialog.
		View v = LayoutInflater.from(this).inflate(R.layout.list_dir, null);
		RelativeLayout layout = (RelativeLayout)v.findViewById(R.id.dialog_view);
		list = (ListView) v.findViewById(R.id.id_list_dir);
		// The adapter is built on mImageFloders, which starts empty; scanned folders are appended
		// to it later on the main thread.
		adapter = new PictruesDirAdapter(mImageFloders, ChooseImagesActivity.this);
		list.setAdapter(adapter);
		adapter.addDatas(mImageFloders);
		adapter.notifyDataSetChanged();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dirPath.setText(adapter.getItem(position).getName().replace("/", ""));
				if (mAdapter != null) {
					// Picks from the current grid are saved into choicedDatas before the grid is
					// rebuilt for another folder.
					choicedDatas.addAll(mAdapter.getChoosedPics());
				}
				// In "fromPlus" mode the running total carries over to the new folder's grid;
				// otherwise it starts again at zero.
				if("fromPlus".equals(getIntent().getStringExtra("fromPlus"))){
					if (mAdapter != null) {
						totalNum = mAdapter.getTotalCount();
					}
				}
				else {
					totalNum = 0;
				}
				String chocedDir = adapter.getItem(position).getDir();
				mImgDir = new File(chocedDir);
				// Rebuilds the grid asynchronously; the new adapter appears once message 1
				// arrives.
				initImagesDatas();
				mainMenu.dismiss();
			}
		});
		mainMenu = new Dialog(ChooseImagesActivity.this,R.style.loading_dialog);
		mainMenu.setCanceledOnTouchOutside(true);
		mainMenu.setCancelable(true);
		mainMenu.setContentView(layout);
	}

	private void initListensers() {
		back.setOnClickListener(this);
		choiceCircleButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void initDatas() {
		fBean = new FixPhotoes();
		dirPath.setText("所有图片");
		choicedDatas = new ArrayList<ChoosedPhotoes>();
		mSelectedImage = new ArrayList<String>();
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setText("下一步");
		nextButton.setTextColor(getResources().getColor(R.color.main_red));
		// Only the "fromPlus" caller supplies starting counts; otherwise both stay zero.
		if("fromPlus".equals(getIntent().getStringExtra("fromPlus"))){
			totalNum = getIntent().getIntExtra("", 0);
			imageCount = getIntent().getIntExtra("imageCount", 0);
		}
		getImages();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {//返回
			finish();
		} else if (v.getId() == R.id.choiceCircleButton) {
			// Blocks opening the folder chooser once the selection would pass 10 images; for
			// example, 8 selected plus 3 held by the caller is 11, so a toast is shown instead.
			if(getmSelectedImage().size() + imageCount > 10){
				Toast.makeText(getApplicationContext(), "最多只能选择10张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			mainMenu.show();
			adapter.addDatas(mImageFloders);
			adapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.createCommunity) {
			// The total is recomputed from the live grid; with no grid yet, or no picks, the user
			// is asked to choose at least one image.
			totalNum = mAdapter == null ? 0 : mAdapter.getTotalCount();
			if(totalNum == 0){
				Toast.makeText(getApplicationContext(), "请至少上传一张图片。", Toast.LENGTH_SHORT).show();
			}
			else{
				loadingDialog.showLoading();
				// An AsyncTask can run only once, so a fresh one is created unless the current
				// task has never been started.
				if (getLastPics.getStatus() != AsyncTask.Status.PENDING) {
					getLastPics = newGetLastPics();
				}
				getLastPics.execute();
			}
		}
	}

	// 执行耗时操作最后一步
	private AsyncTask<Object, Object, Object> getLastPics = newGetLastPics();

	private AsyncTask<Object, Object, Object> newGetLastPics() {
		return new AsyncTask<Object, Object, Object>() {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Object doInBackground(Object... params) {
			ImageUtils imageUtils = new ImageUtils();
			// Scaling the chosen pictures runs in doInBackground, off the UI thread.
			List<ChoosedPhotoes> choosedScaleImg = imageUtils.getChoosedScaleImg(mAdapter.getLastPics(),
					ChooseImagesActivity.this);
			loadingDialog.cancel();
			// In "fromPlus" mode the editor is opened for a result that is relayed back through
			// FROMPLUS; otherwise this screen hands off and closes.
			if ("fromPlus".equals(getIntent().getStringExtra("fromPlus"))) {
				fBean.setFixPhotoes(choosedScaleImg);
				Intent i = new Intent(ChooseImagesActivity.this, OperatorActivity.class);
				i.putExtra("bean", fBean);
				i.putExtra("fromPlus", "fromPlus");
				i.putExtra("imageCount", imageCount);
				startActivityForResult(i, FROMPLUS);
			} else {
				fBean.setFixPhotoes(choosedScaleImg);
				Intent i = new Intent(ChooseImagesActivity.this,OperatorActivity.class);
				i.putExtra("bean", fBean);
				startActivity(i); 
				finish();
			}
			return null;
		}
		};
	}

	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 通过ContentProvider来加载图片
	 */
	private void getImages() {
		// Without mounted external storage nothing is scanned, and the grid stays empty.
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String firstImage = null;
				final List<ImageFloder> scannedFloders = new ArrayList<ImageFloder>();
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = ChooseImagesActivity.this.getContentResolver();
				// Only JPEG and PNG rows are returned, ordered by file path.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATA);
				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					if (firstImage == null) {
						firstImage = path;
					}
					File parentFile = new File(path).getParentFile();
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					// mDirPaths ensures each directory is turned into a folder entry only once,
					// however many images it holds.
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						mDirPaths.add(dirPath);
						ImageFloder imageFloder = new ImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
						int picSize = 0;
						// The folder count comes from the filenames on disk, matching only
						// lowercase .jpg, .png and .jpeg, so it can differ from what MediaStore
						// reports.
						String[] list = parentFile.list(new FilenameFilter() {
							@Override
							public boolean accept(File dir, String filename) {
								if (filename.endsWith(".jpg")
										|| filename.endsWith(".png")
										|| filename.endsWith(".jpeg")) {
									return true;
								}
								return false;
							}
						});
						if (list != null) {
							picSize = list.length;
						}
						imageFloder.setCount(picSize);
						scannedFloders.add(imageFloder);
						// The strict comparison keeps the first folder found when two folders tie
						// for the largest count.
						if (picSize > mPicsSize) {
							mPicsSize = picSize;
							mImgDir = parentFile;
						}
					}
				}
				mCursor.close();
				mDirPaths = null;
				// mImageFloders backs the adapter, so it is changed only on the main thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mImageFloders.addAll(scannedFloders);
						adapter.notifyDataSetChanged();
					}
				});
				// This message is queued after the post above on the same handler, so the folders
				// are added before the default folder is listed.
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	private HashSet<String> mDirPaths = new HashSet<String>();

	private void initImagesDatas() {
		// datas is replaced right away, and the thread below fills it; data2View reads it only
		// after message 1 arrives.
		datas = new ArrayList<ChoosedPhotoes>();
		if (mImgDir == null) {
			Toast.makeText(getApplicationContext(), "擦，一张图片没扫描到", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every file in the directory is listed here, whatever its extension.
				File[] files = mImgDir.listFiles();
				Arrays.sort(files, new Comparator<File>() {
        			@Override
        			public int compare(File lhs, File rhs) {
        				// Sorts newest first by comparing the sign of the long difference instead
        				// of casting it to int. For example, rhs modified at 2000 and lhs at 1000
        				// gives 1, so lhs sorts after rhs.
        				long l = rhs.lastModified()-lhs.lastModified();
        				return l>0 ? 1 : (l==0 ? 0 : -1);
        			}
        		});
				for (File file : files) {
					ChoosedPhotoes item = new ChoosedPhotoes();
					item.setSelect(false);
					item.setImageName(file.getName());
					datas.add(item);
				}
				mHandler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	private void data2View() {
		// The adapter gets the folder path with a trailing slash, ready to prefix file names, plus
		// both running counts.
		mAdapter = new PickImageAdapter(ChooseImagesActivity.this, datas,
				mImgDir.getAbsolutePath().concat("/"), totalNum , imageCount);
		mGirdView.setAdapter(mAdapter);
	}

	/**
	 * Created during field setup on the main thread, so its messages run on the main looper where
	 * views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				initImagesDatas();
				break;
			case 1 : 
				data2View();
				break;
			}
		}
	};
	
	/**
	 * Builds a wrap-content popup from a layout. The empty BitmapDrawable background lets touches
	 * outside the popup dismiss it when that option is requested.
	 */
	public final PopupWindow initPopWindow(Context context, int popWinLayout,
			boolean isDismissMenuOutsideTouch) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		PopupWindow mPopWin = new PopupWindow(
				inflater.inflate(popWinLayout, null),
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		if (isDismissMenuOutsideTouch) {
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
		}
		mPopWin.setOutsideTouchable(true);
		mPopWin.setFocusable(true);
		if (mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
		return mPopWin;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
            switch (requestCode) { 
                // A captured photo is added to the current grid, using photoName under the
                // activity's picture directory.
                case 0: // 拍照
                	ChoosedPhotoes item = new ChoosedPhotoes();
					item.setImageName(photoName);
					item.setImagePath(Const.ACT_CREATE_PIC_PATH.concat(photoName));
                	mAdapter.addItem(item);
                	mAdapter.notifyDataSetChanged();
                    break;
                case FROMPLUS : //来自于加号动态发布
					// Passes OperatorActivity's result data unchanged to this activity's caller.
					setResult(Activity.RESULT_OK, data);
					finish();
                	break;
                case FROMCIRCLEDETAIL : //来自于圈子详情
                	setResult(Activity.RESULT_OK);
					finish();
            		break;
            }
        }
	}
	
	public static List<String> getmSelectedImage() {
		return mSelectedImage;
	}
	
	public static void setmSelectedImage(List<String> mSelectedImage) {
		ChooseImagesActivity.mSelectedImage = mSelectedImage;
	}

}
