/*
 * Draws one bitmap rotated about mCenterPoint and scaled by mScale, where mDrawableWidth and
 * mDrawableHeight hold the scaled size used by both drawing and hit tests. onTouchEvent maps each
 * touch into the bitmap's own unrotated frame with toStickerPoint. It then either drags the body
 * or turns and resizes from the bottom-right handle. The scale setter recomputes the size, while
 * the size setters overwrite it directly until the next scale change.
 */
package com.mimevio.widget.modifyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 贴纸控件：单指拖动贴纸；拖动右下角的控制点时，贴纸绕中心旋转并缩放。
 * 编辑状态下画出边框和控制点，保存前关掉编辑状态，截图里就只有贴纸。
 * 位置、角度、缩放和贴纸大小都以字符串交给 ChoosedPhotoes 保存，再次进入时原样恢复。
 */
public class SingleTouchView extends View {

	/**
	 * The gesture is chosen at ACTION_DOWN, and every MOVE until release follows it.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ROTATE_ZOOM = 2;

	private Bitmap mBitmap;
	/**
	 * 贴纸中心点在控件中的坐标，控件第一次有大小时放在控件中心
	 */
	private PointF mCenterPoint;
	private float mDegree = 0f;
	private float mScale = 1f;
	/**
	 * 缩放后（未旋转时）贴纸的宽高
	 */
	private int mDrawableWidth;
	private int mDrawableHeight;
	private boolean isEditable = true;

	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float controlRadius;
	private RectF drawRect = new RectF();

	private int mode = MODE_NONE;
	private float lastX, lastY;
	/**
	 * These values are frozen at ACTION_DOWN on the handle. Each MOVE compares against them rather
	 * than the previous event, so rounding errors do not build up over a long drag.
	 */
	private float startDistance, startAngle, startScale, startDegree;

	public SingleTouchView(Context context) {
		this(context, null);
	}

	public SingleTouchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SingleTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		controlRadius = 12 * density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		framePaint.setColor(Color.WHITE);
		controlPaint.setColor(Color.WHITE);
	}

	public void setImageBitamp(Bitmap bitmap) {
		mBitmap = bitmap;
		// A new paster keeps the place, angle and scale of the one it replaces.
		updateDrawableSize();
		invalidate();
	}

	public void setImageResource(int resId) {
		setImageBitamp(BitmapFactory.decodeResource(getResources(), resId));
	}

	private void updateDrawableSize() {
		if (mBitmap != null) {
			// Sizes are truncated to whole pixels: a 101 px bitmap at scale 0.5 is 50 px wide.
			mDrawableWidth = (int) (mBitmap.getWidth() * mScale);
			mDrawableHeight = (int) (mBitmap.getHeight() * mScale);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first size sets the centre, so a later resize keeps a dragged or restored
		// position.
		if (mCenterPoint == null) {
			mCenterPoint = new PointF(w / 2f, h / 2f);
		}
	}

	private PointF getCenterPoint() {
		// This covers a draw or touch before onSizeChanged. If the view has no size yet, the
		// centre becomes (0,0), and onSizeChanged will not replace it.
		if (mCenterPoint == null) {
			mCenterPoint = new PointF(getWidth() / 2f, getHeight() / 2f);
		}
		return mCenterPoint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			return;
		}
		PointF center = getCenterPoint();
		drawRect.set(-mDrawableWidth / 2f, -mDrawableHeight / 2f, mDrawableWidth / 2f, mDrawableHeight / 2f);
		canvas.save();
		// The canvas is translated before it is rotated, so the bitmap turns about its own centre.
		// The frame and handle are drawn in the same turned frame and follow it.
		canvas.translate(center.x, center.y);
		canvas.rotate(mDegree);
		canvas.drawBitmap(mBitmap, null, drawRect, bitmapPaint);
		if (isEditable) {
			canvas.drawRect(drawRect, framePaint);
			canvas.drawCircle(drawRect.right, drawRect.bottom, controlRadius, controlPaint);
		}
		canvas.restore();
	}

	/**
	 * 把控件坐标转到贴纸自身（以中心为原点、未旋转）的坐标
	 */
	private PointF toStickerPoint(float x, float y) {
		PointF center = getCenterPoint();
		// The negative angle undoes mDegree. At 90°, a touch 10 px right of the centre maps to (0,
		// -10), which is 10 px above the centre in the bitmap's frame.
		double radians = Math.toRadians(-mDegree);
		float dx = x - center.x;
		float dy = y - center.y;
		return new PointF((float) (dx * Math.cos(radians) - dy * Math.sin(radians)),
				(float) (dx * Math.sin(radians) + dy * Math.cos(radians)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEditable || mBitmap == null) {
			return false;
		}
		PointF center = getCenterPoint();
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			PointF p = toStickerPoint(x, y);
			float halfW = mDrawableWidth / 2f;
			float halfH = mDrawableHeight / 2f;
			// The handle is tested first, with twice its drawn radius, so a touch near the corner
			// turns the sticker rather than dragging it, even where it overlaps the body.
			if (Math.hypot(p.x - halfW, p.y - halfH) <= controlRadius * 2) {
				// The control point turns and scales around the centre.
				mode = MODE_ROTATE_ZOOM;
				startDistance = (float) Math.hypot(x - center.x, y - center.y);
				startAngle = (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
				startScale = mScale;
				startDegree = mDegree;
			} else if (Math.abs(p.x) <= halfW && Math.abs(p.y) <= halfH) {
				mode = MODE_DRAG;
				lastX = x;
				lastY = y;
			} else {
				// A touch beside the paster is not the paster's.
				mode = MODE_NONE;
				// Returning false on ACTION_DOWN gives up the whole gesture, so the parent or a
				// view underneath can take it.
				return false;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				center.offset(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
				invalidate();
			} else if (mode == MODE_ROTATE_ZOOM) {
				float distance = (float) Math.hypot(x - center.x, y - center.y);
				// Scale follows the finger's distance from the centre. Starting 100 px out at
				// scale 1 and moving to 150 px gives a scale of 1.5.
				float scale = startScale * distance / startDistance;
				// The paster is not shrunk below the size of its control point.
				if (mBitmap.getWidth() * scale >= controlRadius * 2 && mBitmap.getHeight() * scale >= controlRadius * 2) {
					mScale = scale;
					updateDrawableSize();
				}
				float angle = (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
				// The angle turned since DOWN is added to the start degree. The % 360 keeps the
				// result strictly between -360 and 360, so negative angles can occur.
				mDegree = (startDegree + angle - startAngle) % 360;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			return true;
		}
		return true;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
		invalidate();
	}

	/**
	 * 贴纸中心点，格式 "x,y"
	 */
	public String getControlLocation() {
		PointF center = getCenterPoint();
		// For example, this gives "240.0,360.5", which setControlLocation splits on the comma.
		return String.valueOf(center.x).concat(",").concat(String.valueOf(center.y));
	}

	public void setControlLocation(String controlLocation) {
		// Input must have the "x,y" form; other text throws from the array index or from
		// parseFloat.
		String[] xy = controlLocation.split(",");
		mCenterPoint = new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
		invalidate();
	}

	public String getImageDegree() {
		return String.valueOf(mDegree);
	}

	public void setImageDegree(String degree) {
		mDegree = Float.parseFloat(degree);
		invalidate();
	}

	public String getImageScale() {
		return String.valueOf(mScale);
	}

	public void setImageScale(String scale) {
		mScale = Float.parseFloat(scale);
		updateDrawableSize();
		invalidate();
	}

	public int getmDrawableHeight() {
		return mDrawableHeight;
	}

	public void setmDrawableHeight(int mDrawableHeight) {
		// This overwrites the drawn size without touching mScale, so the next scale change
		// recomputes both sides from the bitmap.
		this.mDrawableHeight = mDrawableHeight;
		invalidate();
	}

	public String getmDrawableWidth() {
		return String.valueOf(mDrawableWidth);
	}

	public void setmDrawableWidth(String mDrawableWidth) {
		this.mDrawableWidth = Integer.parseInt(mDrawableWidth);
		invalidate();
	}

	/**
	 * 旋转后贴纸外接矩形的左边，控件坐标
	 */
	public String left() {
		return String.valueOf(getBounds().left);
	}

	/**
	 * 旋转后贴纸外接矩形的上边，控件坐标
	 */
	public String top() {
		return String.valueOf(getBounds().top);
	}

	private RectF getBounds() {
		PointF center = getCenterPoint();
		double radians = Math.toRadians(mDegree);
		float cos = (float) Math.abs(Math.cos(radians));
		float sin = (float) Math.abs(Math.sin(radians));
		// Half the width and height of the box around the turned paster.
		float halfW = (mDrawableWidth * cos + mDrawableHeight * sin) / 2f;
		float halfH = (mDrawableWidth * sin + mDrawableHeight * cos) / 2f;
		// At 90°, a 100×50 sticker gives halfW 25 and halfH 50, so the box is 50 wide and 100 tall
		// around the centre.
		return new RectF(center.x - halfW, center.y - halfH, center.x + halfW, center.y + halfH);
	}
}
