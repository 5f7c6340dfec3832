/*
 * Shows a local image with a draggable text overlay and returns the overlay's position, as
 * fractions of the image size, to the calling activity. onCreate wires views, then listeners, then
 * Intent extras; a Runnable posted to newView records the container size and the overlay's
 * starting offset once layout has run. onTouch moves the touched view inside that container and
 * keeps realLeft/realTop current, and the save branch of onClick turns them into three-decimal
 * ratios. With flag 1 the editable lightView is the overlay and its text must pass validation
 * before the result is set; otherwise dragView shows the passed content unchanged.
 */
package com.mimevio.bean.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.R;
import com.mimevio.utils.KeyBoardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

@SuppressLint("NewApi")
public class DragLableLighterActivity extends Activity implements
		View.OnTouchListener, View.OnClickListener {

	private ImageView currImage;
	private TextView title, nextButton;
	private EditText lightView;
	private View back, prarentView;
	private TextView dragView;
	private RelativeLayout newView;
	/**
	 * Raw screen coordinates of the previous touch event; each MOVE measures its delta from them
	 * and then overwrites them.
	 */
	private int lastX, lastY;
	/**
	 * Size of newView, filled by the posted Runnable after layout and used as the drag bounds;
	 * both are zero until then.
	 */
	private int screenWidth, screenHeight;
	private int left, top;
	/**
	 * Overlay offset from the image's left/top edge in pixels, the numerators of the ratios
	 * computed on save.
	 */
	private float realTop, realLeft;
	/**
	 * Image left/top read in initViews, before the first layout pass has run.
	 */
	private float imgX, imgY;

	/** 0为普通拖动布局 1为打码布局 2为标签说明 */
	private int type;
	/**
	 * Prefix that turns the bgPic extra, a local path, into a URI for ImageLoader.
	 */
	private static String local = "file://";
	private String content;
	private String imageUrl;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DragLableLighterActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DragLableLighterActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * initViews must run first, because the other two steps use the fields it assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drag_lable_lighter_layout);
		initViews();
		initListensers();
		initDatas();
	}

	private void initViews() {
		currImage = (ImageView) findViewById(R.id.currImage);
		newView = (RelativeLayout) findViewById(R.id.newView);
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		dragView = (TextView) findViewById(R.id.dragView);
		prarentView = findViewById(R.id.prarentView);
		nextButton = (TextView) findViewById(R.id.createCommunity);
		lightView = (EditText) findViewById(R.id.lightView);
		imgX = currImage.getLeft();
		imgY = currImage.getTop();
	}

	private void initListensers() {
		back.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		prarentView.setOnClickListener(this);
		dragView.setOnTouchListener(this);
		lightView.setOnTouchListener(this);
		// Tapping the input gives it focus and asks for the soft keyboard; focusability is
		// switched back on here because tapping prarentView turns it off.
		lightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(lightView, 0);
				lightView.setFocusableInTouchMode(true);
				lightView.setFocusable(true);
				lightView.requestFocus();
			}
		});

		lightView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				nextButton.setTextColor(getResources().getColor(
						R.color.main_red));
				nextButton.setEnabled(true);
			}
		});
	}

	private void initDatas() {
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setText("保存");
		nextButton.setTextColor(getResources().getColor(R.color.main_red));
		// A missing flag extra gives 0, the plain drag layout.
		type = this.getIntent().getIntExtra("flag", 0);
		content = this.getIntent().getStringExtra("content");
		imageUrl = this.getIntent().getStringExtra("bgPic");
		if (type == 1) {// 添加打码
			title.setText("打码");
			title.setTextColor(getResources().getColor(R.color.main_red));
			dragView.setVisibility(View.GONE);
			lightView.setVisibility(View.VISIBLE);
			nextButton.setTextColor(getResources().getColor(R.color.main_red));
		} else if (type == 2) {
			title.setText("标签");
			title.setTextColor(getResources().getColor(R.color.main_red));
		}
		ImageLoader.getInstance().displayImage(local + imageUrl, currImage);
		dragView.setText(content);
		// Posted so it runs after the first layout, when getWidth, getHeight and getTop no longer
		// return 0. If the user saves without dragging, realLeft/realTop keep dragView's position
		// from here, even in mode 1.
		newView.post(new Runnable() {

			@Override
			public void run() {
				screenWidth = newView.getWidth();
				screenHeight = newView.getHeight();
				realTop = dragView.getTop();
				realLeft = dragView.getLeft();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Cancel still reports RESULT_OK; the caller tells it apart by resultObject being cancel.
		if (v.getId() == R.id.back) {
			Intent intent = new Intent();
			intent.putExtra("resultObject", "cancel");
			setResult(RESULT_OK, intent);
			finish();
		} else if (v.getId() == R.id.createCommunity) {// 保存

			// Denominators are the image's right and bottom edges (start offset plus size).
			// Example: realLeft 150, imgX 0, width 600 gives 0.25; realTop 100 over height 300
			// gives 0.3333…, which rounds half-up to 0.333.
			int imgRealHeight = (int) imgY + currImage.getHeight();
			int imgRealWidth = (int) imgX + currImage.getWidth();
			double topRatio = (double) realTop / imgRealHeight;
			double leftRatio = (double) realLeft / imgRealWidth;
			// new BigDecimal(double) keeps the exact binary value, and setScale(3, HALF_UP) trims
			// it to three decimals before it is converted back.
			BigDecimal bg = new BigDecimal(leftRatio);
			double fLeft = bg.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
			BigDecimal bg2 = new BigDecimal(topRatio);
			double fTop = bg2.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
			Intent intent = new Intent();
			intent
					.putExtra("id", this.getIntent().getStringExtra("id") == null ? null
							: this.getIntent().getStringExtra("id"));
			intent.putExtra("resultObject", "ok");
			if (type == 1) {

				// Both values must be 0 after rounding, for example with the overlay in the
				// top-left corner; then 0.5 and 0.6 are sent instead.
				if (fLeft == 0 && fTop == 0) {// 位置为零时使用默认值
					fLeft = 0.5;
					fTop = 0.6;
				}
				intent.putExtra("left", fLeft);
				intent.putExtra("top", fTop);
				intent.putExtra("type", 1);
				intent.putExtra("content", lightView.getText().toString());
			} else {
				intent.putExtra("left", fLeft);
				intent.putExtra("top", fTop);
				intent.putExtra("content", content);
			}
			if (type == 1) {
				String tmp = lightView.getText().toString();
				// Accepts only ASCII letters, digits and CJK ideographs U+4E00 to U+9FA5, 2 to 10
				// characters long, so spaces or punctuation fail. On any failure a dialog is shown
				// and the activity stays open.
				if (tmp.matches("^[a-zA-Z0-9\u4E00-\u9FA5]+$")) {
					if(tmp.length()>=2&&tmp.length()<=10){
						setResult(RESULT_OK, intent);
						finish();
					}else {
						new MaterialDialog.Builder(this).content("请至少输入两个字母或汉字")
						.positiveText("确定")
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
							}

							@Override
							public void onNegative(MaterialDialog dialog) {
							}
						}).show();
					}
				}else {
					String colunS = "请至少输入两个字母或汉字";
					// An empty string fails the pattern because + needs at least one character, so
					// it lands here and gets the empty-text message.
					if (tmp==null||"".equals(tmp)) {
						colunS = "打码不能为空";
					}
					new MaterialDialog.Builder(this).content(colunS)
					.positiveText("确定")
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
						}
					}).show();
				}
			} else {
				setResult(RESULT_OK, intent);
				finish();
			}
		}else if (v.getId() == R.id.prarentView) {
			 // Tapping the background acts only in mode 1: it drops focus from lightView and hides
			 // the keyboard, calling KeyBoardUtils.toggleBoard first when the text is blank.
			 if (type == 1) {
			if (lightView.getText().toString().equals("")
					|| lightView.getText().toString().trim().length() == 0) {
				KeyBoardUtils.toggleBoard(this);
				nextButton.setTextColor(getResources().getColor(
						R.color.main_red));
			} else {
				nextButton.setTextColor(getResources().getColor(
						R.color.main_red));
			}
			lightView.setFocusable(false);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			 }
		}
	}

	/**
	 * Handles drags for both dragView and lightView. It returns false, so each event still reaches
	 * the view's own touch handling, which is how a tap on lightView reaches its click listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta since the last event is added to the view's current position so the
			// overlay follows the finger.
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			top = v.getTop() + dy;
			left = v.getLeft() + dx;
			// Clamps into the range 0 to newView size minus view size. Example: screenWidth 1080,
			// view width 200, proposed left 950 gives 880.
			if (top <= 0) {
				top = 0;
			}
			// Mode 1 clamps and sizes by lightView, other modes by dragView; v is whichever view
			// was touched.
			if (type == 1) {
				if (top >= screenHeight - lightView.getHeight()) {
					top = screenHeight - lightView.getHeight();
				}
				if (left >= screenWidth - lightView.getWidth()) {
					left = screenWidth - lightView.getWidth();
				}
				if (left <= 0) {// 防止越界
					left = 0;
				}

				// layout() moves the view directly, so a later layout pass of the parent may place
				// it again from its layout params.
				v.layout(left, top, left + lightView.getWidth(), top
						+ lightView.getHeight());

			} else {
				if (top >= screenHeight - dragView.getHeight()) {
					top = screenHeight - dragView.getHeight();
				}
				if (left >= screenWidth - dragView.getWidth()) {
					left = screenWidth - dragView.getWidth();
				}
				if (left <= 0) {// 防止越界
					left = 0;
				}

				v.layout(left, top, left + dragView.getWidth(), top
						+ dragView.getHeight());
			}

			// Offsets are stored relative to the image so that save can divide them by the image
			// extent.
			realTop = v.getTop() - imgY;
			realLeft = v.getLeft() - imgX;
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		default:
			break;
		}
		// true拦截事件不继续传递
		return false;
	}
}
