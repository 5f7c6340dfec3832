/*
 * Shows a list of photo strings as image rows. Each row can be zoomed with two fingers. When a
 * localPath is given, each string is a file name read from that directory. Otherwise each string
 * is a URL: a matching .png file under Const.ACT_CREATE_PIC_PATH is used when readable, and the
 * image is downloaded asynchronously when not. Every getView attaches a new TouchListener that
 * keeps its own matrices and scales the image about the midpoint between the fingers. The photo
 * list is held by reference, so deletions here and changes made through getDatas affect the same
 * list.
 */
package com.mimevio.adapter.photoes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;

import java.util.List;

public class PhotoesGalleryAdapter extends BaseAdapter {
	private Context context;
	private List<String> photoes;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	private WindowManager manager;
	private Window window;
	private int window_width, window_height;// 屏幕宽高
	private int state_height;// 状态栏的高度
	private ViewTreeObserver viewTreeObserver;
	private String localPath;

	/**
	 * Screen width and height are read once from the default display here. photoes is not
	 * null-checked, so it must be non-null before getCount or getView is called.
	 */
	public PhotoesGalleryAdapter(Context context, List<String> photoes,
			String localPath, WindowManager manager, Window window) {
		this.manager = manager;
		this.window = window;
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		this.context = context;
		this.photoes = photoes;
		this.localPath = localPath;
	}

	@Override
	public int getCount() {
		return photoes.size();
	}

	@Override
	public String getItem(int position) {
		return photoes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Removes without notifyDataSetChanged, so the caller must refresh the view; an out-of-range
	 * position throws IndexOutOfBoundsException.
	 */
	public void deleItem(int position){
		photoes.remove(position);
	}
	
	/**
	 * Returns the live list rather than a copy, so edits by the caller show in the gallery after
	 * the next refresh.
	 */
	public List<String> getDatas(){
		return photoes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photoes_gallery_item_layout, null);
		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.imageView);

		String itemurl = photoes.get(position);

		// A non-null localPath switches every entry to a plain file-name lookup, with no download
		// fallback.
		if (localPath != null) {

			imageView.setImageBitmap(ImageTools.getImagesFromSDCard(localPath,
					itemurl));
		} else {
			String[] subUrl = photoes.get(position).split("/");
			String item = null;
			Bitmap photoBitmap = null;

			// The last segment containing ".png" is used, e.g. "x/y/pic.png" gives pic.png.
			for (int i = 0; i < subUrl.length; i++) {
				if (subUrl[i].contains(".png")) {
					item = subUrl[i];
				}
			}

			if (item != null && !"null".equals(item) && !"".equals(item)) {
				photoBitmap = ImageTools.getImagesFromSDCard(
						Const.ACT_CREATE_PIC_PATH, item);
			}
			// The bitmap only proves that a readable local copy exists; the ImageLoader then loads
			// it by path.
			if (photoBitmap != null) {
				String bgPath = (Const.ACT_CREATE_PIC_PATH + item);
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
						bgPath, imageView);
			} else {
				asynImageLoader.showImageAsyn(imageView, itemurl,
						R.drawable.mq_about);
			}
		}

		// Binding replaces the listener, so a recycled row starts a fresh zoom state with an
		// identity matrix.
		imageView.setOnTouchListener(new TouchListener(imageView));

		return convertView;
	}

	/**
	 * 图片触摸的监听类
	 */
	private final class TouchListener implements View.OnTouchListener {
		/** 记录是拖拉照片模式还是放大缩小照片模式 */
		private int mode = 0;// 初始状态
		/** 拖拉照片模式 */
		private static final int MODE_DRAG = 1;
		/** 放大缩小照片模式 */
		private static final int MODE_ZOOM = 2;
		/**
		 * Result applied to the view after every event; it starts as identity and changes only
		 * during a move in zoom mode.
		 */
		private Matrix matrix = new Matrix();
		/** 用于记录当前的缩放矩阵值 */
		private Matrix currentMatrix = new Matrix();
		/** 记录手指按下的开始位置点 */
		private PointF startPoint = new PointF();
		/** 记录两根手指中间点的位置 */
		private PointF midPoint;
		/** 记录开始两根手指之间的距离 */
		private float startDis;
		private ImageView imageView;

		public TouchListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				// The matrix is captured on every press, but only ACTION_MOVE in zoom mode changes
				// matrix.
				currentMatrix.set(imageView.getImageMatrix());// 记录imageview的缩放倍数
				startPoint.set(event.getX(), event.getY());// 开始点
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				mode = MODE_ZOOM;
				startDis = distance(event);// 获取两点之间的距离
				// midPoint and currentMatrix are set only when the fingers start more than 10
				// pixels apart.
				if (startDis > 10f) {// 两个手指并拢在一起的时候像素大于10
					midPoint = mid(event);
					// 记录当前ImageView的缩放倍数
					currentMatrix.set(imageView.getImageMatrix());
				}
				break;

			// ACTION_UP falls through to the pointer-up case, so lifting any finger clears the
			// mode and later moves do nothing until another second finger goes down.
			case MotionEvent.ACTION_UP:

			case MotionEvent.ACTION_POINTER_UP:
				mode = 0;
				break;
			// 若为ZOOM模式，则缩放图片
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_ZOOM) {
					float endDis = distance(event);
					// The startDis check also guarantees that midPoint was set on pointer-down.
					// Example: startDis 100 and endDis 150 give scale 1.5, applied to the matrix
					// captured at pointer-down, not to the last frame.
					if (endDis > 10f && startDis > 10f) {
						float scale = endDis / startDis;
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}

				}
				break;
			}
			// Runs for every event type, so the view always shows the listener's latest matrix.
			imageView.setImageMatrix(matrix);
			return true;
		}

		/**
		 * 计算两个手指之间的距离
		 */
		private float distance(MotionEvent event) {
			// Uses pointer indices 0 and 1, so it is called only while a second pointer is down;
			// any pointer-up leaves zoom mode. For fingers at (0,0) and (30,40) it returns 50.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			/** 使用勾股定理返回两点之间的距离 */
			return FloatMath.sqrt(x * x + y * y);
		}

		/**
		 * 计算两个手指之间的中间点
		 */
		private PointF mid(MotionEvent event) {
			// For fingers at (0,0) and (30,40) the midpoint is (15,20).
			float midX = (event.getX(1) + event.getX(0)) / 2;
			float midY = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(midX, midY);

		}

	}

	/**
	 * Unlike deleItem, this refreshes the view after removing; an invalid position throws before
	 * the notify.
	 */
	public void deleteItem(int position) {
		photoes.remove(position);
		this.notifyDataSetChanged();
	}

}
