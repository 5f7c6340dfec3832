/*
 * Lets the user pick one JPEG or PNG image and passes it to the issue OperatorActivity. onCreate
 * starts a background MediaStore scan that groups images by folder and picks the folder with the
 * most image files. Message 0 then brings the folder list and that folder's grid to the main
 * thread, newest first. Picking a folder reloads the grid. The next button or a camera result
 * copies the file into Const.Q_CREATE_PIC_PATH, forwards it with any PublishCircleBean from the
 * calling Intent, and finishes.
 */
package com.evrelor.hy.album;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.album.adapter.AlbumImageAdapter;
import com.evrelor.hy.issue.OperatorActivity;
import com.evrelor.hy.utils.CropHelper;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.utils.StaticStringFlags;
import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.mimevio.images.utils.FixPhotoes;
import com.mimevio.images.utils.ImageFloder;
import com.mimevio.images.utils.PictruesDirAdapter;
import com.mimevio.utils.Const;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 相册：从手机相册中选择一张图片，交给图片编辑页面
 */
public class AlbumActivity extends Activity implements View.OnClickListener {

	private View back;
	private TextView dirPath;
	private TextView nextButton;
	private GridView mGirdView;
	private ListView dirList;
	private PictruesDirAdapter dirAdapter;
	private AlbumImageAdapter mAdapter;
	/**
	 * Filled by the scan thread and read on the main thread only after message 0 arrives.
	 */
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	private List<ChoosedPhotoes> datas = new ArrayList<ChoosedPhotoes>();
	/**
	 * This is the folder the grid shows. The scan sets it to the fullest folder, or a folder list
	 * click sets it. It stays null when the scan found no folder.
	 */
	private File mImgDir;
	private int mPicsSize;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AlbumActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AlbumActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_layout);
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(100, 100)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);

		back = findViewById(R.id.album_back);
		dirPath = (TextView) findViewById(R.id.album_dirpath);
		nextButton = (TextView) findViewById(R.id.album_next);
		mGirdView = (GridView) findViewById(R.id.album_gridview);
		dirList = (ListView) findViewById(R.id.album_dirlist);
		back.setOnClickListener(this);
		dirPath.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		mAdapter = new AlbumImageAdapter(this, datas);
		mGirdView.setAdapter(mAdapter);
		dirAdapter = new PictruesDirAdapter(new ArrayList<ImageFloder>(), this);
		dirList.setAdapter(dirAdapter);
		dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The folder name is shown with every "/" removed, so "/Camera" becomes "Camera".
				dirPath.setText(dirAdapter.getItem(position).getName().replace("/", ""));
				mImgDir = new File(dirAdapter.getItem(position).getDir());
				dirList.setVisibility(View.GONE);
				initImagesDatas();
			}
		});
		dirPath.setText("所有图片");
		getImages();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.album_back) {
			finish();
		} else if (v.getId() == R.id.album_dirpath) {
			if (dirList.getVisibility() == View.VISIBLE) {
				dirList.setVisibility(View.GONE);
			} else {
				dirList.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.album_next) {
			String imgPath = mAdapter.getImgPath();
			if ("".equals(imgPath)) {
				Toast.makeText(getApplicationContext(), "请选择一张图片", Toast.LENGTH_SHORT).show();
			} else {
				toOperatorView(imgPath, new File(imgPath).getName());
			}
		}
	}

	/**
	 * 把选中的图片交给图片编辑页面
	 */
	private void toOperatorView(String imgPath, String imgName) {
		ChoosedPhotoes item = new ChoosedPhotoes();
		// The next page gets the copy's path, or the original path when copying failed.
		item.setImagePath(copyToIssueDir(imgPath, imgName));
		item.setImageName(imgName);
		item.setSelect(true);
		List<ChoosedPhotoes> choosedPhotoes = new ArrayList<ChoosedPhotoes>();
		choosedPhotoes.add(item);
		FixPhotoes fBean = new FixPhotoes();
		fBean.setFixPhotoes(choosedPhotoes);
		Intent intent = new Intent(this, OperatorActivity.class);
		intent.putExtra("bean", fBean);
		// 从圈子进入时，把圈子信息继续传下去
		Serializable publishCircleBean = getIntent().getSerializableExtra(StaticStringFlags.PublishCircleBean.flag);
		if (publishCircleBean != null) {
			intent.putExtra(StaticStringFlags.PublishCircleBean.flag, publishCircleBean);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 发布时按名字从Const.Q_CREATE_PIC_PATH上传图片，所以把选中的图片复制到那里；复制失败时仍用原图
	 */
	private String copyToIssueDir(String imgPath, String imgName) {
		File target = new File(Const.Q_CREATE_PIC_PATH, imgName);
		// When the picked file already sits at the target path, opening it for output would
		// truncate the file being read, so its path is returned unchanged.
		if (target.getAbsolutePath().equals(new File(imgPath).getAbsolutePath())) {
			return imgPath;
		}
		// A file of the same name already in the folder is overwritten.
		target.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(imgPath);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// Closing inside the try makes a failed close count as a failed copy, which returns
			// the original path. The finally block then closes again and ignores errors.
			in.close();
			out.close();
			return target.getAbsolutePath();
		} catch (IOException e) {
			return imgPath;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Null is allowed because an exception may come before a stream was opened.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * 通过ContentProvider扫描图片所在的文件夹
	 */
	private void getImages() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashSet<String> mDirPaths = new HashSet<String>();
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = AlbumActivity.this.getContentResolver();
				// Only JPEG and PNG rows are returned, sorted by file path. Within one folder, the
				// first row seen is therefore the path that sorts first.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATA);
				while (mCursor != null && mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					File parentFile = new File(path).getParentFile();
					// Each folder is handled once, at its first row, and that row's image becomes
					// the folder's cover.
					if (parentFile == null || mDirPaths.contains(parentFile.getAbsolutePath())) {
						continue;
					}
					mDirPaths.add(parentFile.getAbsolutePath());
					ImageFloder imageFloder = new ImageFloder();
					imageFloder.setDir(parentFile.getAbsolutePath());
					imageFloder.setFirstImagePath(path);
					// The count comes from the folder's file names through imageFilter, not from
					// MediaStore. It is 0 when listing fails.
					String[] list = parentFile.list(imageFilter);
					int picSize = list == null ? 0 : list.length;
					imageFloder.setCount(picSize);
					mImageFloders.add(imageFloder);
					// 图片最多的文件夹默认显示
					if (picSize > mPicsSize) {
						// The strict comparison above keeps the earlier folder on a tie. With two
						// folders of 12 images each, the first one found stays chosen.
						mPicsSize = picSize;
						mImgDir = parentFile;
					}
				}
				if (mCursor != null) {
					mCursor.close();
				}
				// Sent after the loop and the cursor close, so the handler sees the finished list.
				// It is sent even when nothing was found.
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private FilenameFilter imageFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			// The match is case sensitive, so "a.JPG" is neither listed nor counted.
			return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
		}
	};

	/**
	 * 读取当前文件夹中的图片，最新的在前
	 */
	private void initImagesDatas() {
		// Null here means the scan found no folder and no folder was picked.
		if (mImgDir == null) {
			Toast.makeText(getApplicationContext(), "没有扫描到图片", Toast.LENGTH_SHORT).show();
			return;
		}
		File[] files = mImgDir.listFiles(imageFilter);
		// listFiles returns null when the folder cannot be read, and the empty array then gives an
		// empty grid.
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				// Newest first: if rhs was modified 5000 ms after lhs, l is 5000 and 1 is
				// returned, which places lhs later. Comparing the sign avoids casting a large long
				// difference to int.
				long l = rhs.lastModified() - lhs.lastModified();
				return l > 0 ? 1 : (l == 0 ? 0 : -1);
			}
		});
		// A new list is built each time and given to the adapter, so no items from the previously
		// shown folder remain.
		datas = new ArrayList<ChoosedPhotoes>();
		for (File file : files) {
			ChoosedPhotoes item = new ChoosedPhotoes();
			item.setSelect(false);
			item.setImageName(file.getName());
			item.setImagePath(file.getAbsolutePath());
			datas.add(item);
		}
		mAdapter.setmDatas(datas);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 0表示文件夹扫描完成
	 */
	private Handler mHandler = new Handler() {
		// The handler is created as a field on the main thread, so this runs there and may touch
		// the views and adapters.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dirAdapter.addDatas(mImageFloders);
				dirAdapter.notifyDataSetChanged();
				initImagesDatas();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相机格子拍照返回，直接编辑这张照片
		if (resultCode == RESULT_OK && requestCode == StaticIntegerFlags.TAKE_PIC.flag
				&& CropHelper.photoName != null) {
			// A camera photo goes through the same copy and hand-off as a picked one. Its file is
			// read at ACT_CREATE_PIC_PATH plus the static CropHelper.photoName.
			toOperatorView(Const.ACT_CREATE_PIC_PATH.concat(CropHelper.photoName), CropHelper.photoName);
		}
	}
}
