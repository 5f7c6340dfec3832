/*
 * Lets the user edit a list of CircleTag tags for one of three callers, chosen by the intent
 * extras "create" and "act", and hands the edited bean back through setResult under the key "ok".
 * initDatas loads the bean through CommonThreadPool, snapshots its tags into oldLableDatas and
 * draws lableDatas as clickable chips; typing and then leaving the input adds a tag, and tapping a
 * chip asks before deleting it. Back puts the snapshot back, while the finish button runs
 * commitLables, which splits the tags into kept, new and removed. For the create and act callers
 * the result is returned at once; for a community a delete request and then a create request are
 * sent to Const.UPDATE_Q_LABLE, and handleMessage chains them and finishes with the tags the
 * server returns.
 */
package com.mimevio.activity.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleTag;
import com.mimevio.bean.action.ActionDetailBean;
import com.mimevio.bean.action.TransLablesBean;
import com.mimevio.bean.community.CommunityBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑标签
 */
public class EditorLableActivity extends Activity implements View.OnClickListener, Handler.Callback,
		View.OnKeyListener {

	/** 标题 */
	private TextView title;
	/** 完成按钮 */
	private TextView nextButton;
	/** 返回按钮 */
	private View back,nullView;
	/** 标签输入框 */
	private EditText lableValues;

	/**
	 * Container that initEditorContent empties and refills from lableDatas, one inflated chip per
	 * tag.
	 */
	private LinearLayout lableView;
	// 所有标签
	private List<CircleTag> lableDatas;
	// 最终添加到的标签
	private List<CircleTag> finalLableDatas;
	// 进入页面时已有的标签
	private List<CircleTag> oldLableDatas;
	// 新增的标签
	private List<CircleTag> newLableDatas;
	/**
	 * Scratch flag for the duplicate-name check in the focus listener; it is reset to false once a
	 * match is handled.
	 */
	private boolean isSame = false;
	/**
	 * Only one of createLableDatas, detailItem and detailBean is loaded, chosen by the "create"
	 * and "act" extras; the other two stay null, so every branch that uses them repeats the same
	 * extra checks in the same order.
	 */
	private TransLablesBean createLableDatas;
	private CommunityBean detailItem;
	private ActionDetailBean detailBean;
	private boolean isAlreadyUpdate = false;
	/**
	 * Touching this area moves focus into lableValues, as set up in initListeners.
	 */
	private View etView;
	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start here pairs with the page end in onPause.
		MobclickAgent.onPageStart("EditorLableActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EditorLableActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_lable_layout);

		// initDatas runs last because it fills views that initViews looks up and relies on the
		// listeners being attached.
		initViews();
		initListeners();
		initDatas();

	}

	private void initViews() {

		lableView = (LinearLayout) findViewById(R.id.lableView);
		etView=findViewById(R.id.etView);
		back = findViewById(R.id.back);
		nullView=findViewById(R.id.nullView);
		title = (TextView) findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);

		lableValues = (EditText) findViewById(R.id.lableValues);

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// This acts only on the delete key being pressed down. While the trimmed text is
		// empty it drops the last tag and redraws. Returning false lets the EditText still handle
		// the key itself.
		if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
				&& "".equals(lableValues.getText().toString().trim()) && lableDatas.size() > 0) {
			lableDatas.remove(lableDatas.size() - 1);
			lableValues.setText("");
			initEditorContent();
		}
		return false;
	}

	private void initListeners() {

		back.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nullView.setOnClickListener(this);
		lableValues.setOnKeyListener(this);

		// Returning false leaves the touch unconsumed, so the view still gets its normal handling
		// after focus moves to the input.
		etView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 lableValues.requestFocus();
				return false;
			}
		});
		// Losing focus is the moment typed text becomes a tag; the nullView click clears focus to
		// trigger this.
		lableValues.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// More than 4 means 5 tags already exist, so with 5 chips shown any new text
					// is cleared without being added.
					if(lableDatas.size()>4){
						Toast.makeText(EditorLableActivity.this, "最多只能添加5个标签！", Toast.LENGTH_SHORT).show();
						lableValues.setText("");
						initEditorContent();
					}else{
					String shortStr = lableValues.getText().toString().trim();
					if (!"".equals(shortStr)) {
						// Names are compared exactly against the trimmed input, so "a" and "A"
						// count as different tags.
						for (CircleTag item : lableDatas) {
							if (item.getTagName().equals(shortStr)) {
								isSame = true;
								break;
							} else {
								isSame = false;
							}
						}
						if (isSame) {
							isSame = false;
							lableValues.setText("");
							initEditorContent();
						} else {
							// Only the name is set here; commitLables treats a tag whose
							// getTagId() is 0 as new.
							CircleTag item = new CircleTag();
							item.setTagName(shortStr);
							lableDatas.add(item);
							lableValues.setText("");
							initEditorContent();
						}
					}
					}
				}
			}
		});
	}

	private void initDatas() {
		nextButton.setText("完成");
		title.setText("标签");
		lableValues.clearFocus();
		oldLableDatas = new ArrayList<CircleTag>();
		newLableDatas = new ArrayList<CircleTag>();
		finalLableDatas = new ArrayList<CircleTag>();
		// lableDatas is null on the first run; the clear only acts if it was already set.
		if (lableDatas != null)
			lableDatas.clear();
		// "create" is checked before "act", the same order used in onKeyDown, onClick and
		// commitLables.
		if (!"create".equals(getIntent().getStringExtra("create"))) {
			if ("act".equals(getIntent().getStringExtra("act"))) {
				// The bean is fetched from CommonThreadPool by the key string passed in the "bean"
				// extra.
				detailBean = (ActionDetailBean) CommonThreadPool.getTransferedObject(
						getIntent().getExtras().getString("bean"), 10000L);
				lableDatas = detailBean.getDetailLable();
			} else {
				detailItem = (CommunityBean) CommonThreadPool.getTransferedObject(
						getIntent().getExtras().getString("bean"), 10000L);
				lableDatas = detailItem.getLableDatas();
			}
		} else {
			createLableDatas = (TransLablesBean) CommonThreadPool.getTransferedObject(getIntent().getExtras()
					.getString("bean"), 10000L);
			lableDatas = createLableDatas.getLables();
		}
		if (lableDatas == null) {
			lableDatas = new ArrayList<CircleTag>();
		}
		// oldLableDatas is its own list holding the tags as they were on entry; back navigation
		// restores it, and commitLables compares ids against it.
		oldLableDatas.addAll(lableDatas);
		initEditorContent();
	}

	/**
	 * Rebuilds every chip from lableDatas; it runs after each add or delete, so chip colours are
	 * picked at random again each time.
	 */
	private void initEditorContent() {

		lableView.removeAllViews();
		for (int i = 0; i < lableDatas.size(); i++) {
			// Tags with an empty name stay in lableDatas but get no chip.
			if (!"".equals(lableDatas.get(i).getTagName())) {
				if (lableDatas.get(i).getTagName().length() > 20) {
					Toast.makeText(this, "标签长度不能超过40个字符", Toast.LENGTH_SHORT).show();
					// Removing shifts later tags down by one, so i is decremented to visit the tag
					// now at this index.
					lableDatas.remove(i);
					i--;
				} else {
					// nextInt(3) returns 0, 1 or 2, one per colour case below, so the default
					// branch is never taken.
					int number = new Random().nextInt(3);
					View view = LayoutInflater.from(this).inflate(R.layout.create_lable_item_layout, null);
					TextView name = (TextView) view.findViewById(R.id.lableName);
					name.setText(lableDatas.get(i).getTagName());
					switch (number) {
					case 0:
						name.setBackgroundResource(R.drawable.shape_lable_green);
						break;
					case 1:
						name.setBackgroundResource(R.drawable.shape_lable_blue);
						break;
					case 2:
						name.setBackgroundResource(R.drawable.shape_lable_yellow);
						break;

					default:
						break;
					}
					view.setPadding(2, 2, 2, 2);
					// The listener holds the tag name, not its index, because indexes shift as
					// chips are removed.
					view.setOnClickListener(new DeleteCurrLable(lableDatas.get(i).getTagName()));
					lableView.addView(view);
				}
			}
		}

	}

	private void showComfirmDialog(final String content) {
		new AlertDialog.Builder(EditorLableActivity.this).setTitle("确认")
				.setMessage("确定要删除标签：".concat(content).concat("吗？")).setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion matches by name, then the chips are redrawn from the shortened
						// list.
						for (int i = 0; i < lableDatas.size(); i++) {
							if (content.equals(lableDatas.get(i).getTagName())) {
								lableDatas.remove(i);
							}
						}
						initEditorContent();
						dialog.dismiss();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 
	 * 将view变成bitmap,用于显示在edit中
	 * 
	 * @param view
	 * 
	 * @return
	 */

	public static Bitmap convertViewToBitmap(View view) {
		// Measuring with UNSPECIFIED lets the view take its preferred size, which layout applies
		// at the origin before the drawing cache is built from it.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	private void addImageSpan(EditText tv, Bitmap pic) {
		// The ImageSpan draws the bitmap in place of this single space; the plain space appended
		// after it separates one image from the next.
		SpannableString spanString = new SpannableString(" ");
		ImageSpan span = new ImageSpan(pic, ImageSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.append(spanString);
		tv.append(" ");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key and the back button both put oldLableDatas onto the caller's bean and still
		// return RESULT_OK, so the caller gets the tags as they were on entry.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("create".equals(getIntent().getStringExtra("create"))) {
				createLableDatas.setLables(oldLableDatas);
				Intent intent = new Intent();
				intent.putExtra("ok", createLableDatas);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				if ("act".equals(getIntent().getStringExtra("act"))) {
					detailBean.setDetailLable(oldLableDatas);
					Intent intent = new Intent();
					intent.putExtra("ok", detailBean);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					detailItem.setLableDatas(oldLableDatas);
					Intent intent = new Intent();
					intent.putExtra("ok", detailItem);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning false here covers only the back key; other keys go to the superclass.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			if ("create".equals(getIntent().getStringExtra("create"))) {
				createLableDatas.setLables(oldLableDatas);
				Intent intent = new Intent();
				intent.putExtra("ok", createLableDatas);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				if ("act".equals(getIntent().getStringExtra("act"))) {
					detailBean.setDetailLable(oldLableDatas);
					Intent intent = new Intent();
					intent.putExtra("ok", detailBean);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					detailItem.setLableDatas(oldLableDatas);
					Intent intent = new Intent();
					intent.putExtra("ok", detailItem);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		} else if (v.getId() == R.id.createCommunity) {
			commitLables();
		}else if(v.getId()==R.id.nullView){
			// Clearing focus fires the focus listener, which turns any typed text into a tag.
			lableValues.clearFocus();
		}
	}

	/**
	 * Builds three lists: newLableDatas from the still-typed text plus tags with id 0,
	 * finalLableDatas from tags whose id is in oldLableDatas, and removedLableDatas from old tags
	 * left unmatched. Example: old A(3), B(5); current A(3), C(0); typed "D" gives new [D, C],
	 * final [A], removed [B].
	 */
	private void commitLables() {
		newLableDatas.clear();
		finalLableDatas.clear();
		List<CircleTag> removedLableDatas = new ArrayList<CircleTag>(oldLableDatas);
		// 最后一个编辑框的标签
		String shortStr = lableValues.getText().toString().trim();
		// Text still in the input is taken as a tag even if focus never left it.
		if (!"".equals(shortStr)) {
			CircleTag jsLableBean = new CircleTag();
			jsLableBean.setTagName(shortStr);
			newLableDatas.add(jsLableBean);
		}

		for (CircleTag item : lableDatas) {
			if (item.getTagId() == 0)
				newLableDatas.add(item);
			else {
				for (int i = 0; i < removedLableDatas.size(); i++) {
					// Kept tags move from removedLableDatas into finalLableDatas. Whatever remains in
					// removedLableDatas afterwards is what the user removed.
					if (item.getTagId() == removedLableDatas.get(i).getTagId()) {
						finalLableDatas.add(item);
						removedLableDatas.remove(i);
					}
				}

			}
		}

		// Create and act callers just get the merged list back, with new tags after the kept ones.
		if ("create".equals(getIntent().getStringExtra("create"))) {
			finalLableDatas.addAll(newLableDatas);
			createLableDatas.setLables(finalLableDatas);
			Intent intent = new Intent();
			intent.putExtra("ok", createLableDatas);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			if ("act".equals(getIntent().getStringExtra("act"))) {
				finalLableDatas.addAll(newLableDatas);
				detailBean.setDetailLable(finalLableDatas);
				Intent intent = new Intent();
				intent.putExtra("ok", detailBean);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				// For a community the server is updated first: removals go out with extFlag "-2"
				// and, once they succeed, additions with "-1". With nothing removed the create
				// request goes out directly, even if newLableDatas is empty.
				ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), this, "更新圈标签", "正在更新...");
				if (removedLableDatas.size() == 0) {
					createCircleLable("-1", newLableDatas);
				} else {
					deleteOldLables(removedLableDatas);
				}

			}
		}

	}

	/**
	 * 删除已经存在的标签
	 * 
	 * @param lables
	 */
	private void deleteOldLables(List<CircleTag> lables) {
		deleCircleLable("-2", lables);
	}

	/**
	 * 删除已经存在的标签
	 * 
	 * @param lables
	 */
	private void deleCircleLable(String extFlag, List<CircleTag> lables) {
		// The body is {"id": circle id, "lastUpdateUserId", "circleTags": [...]}, where each tag
		// carries tagName and extFlag, plus tagId only when it is not 0.
		RequestBean item = new RequestBean();
		try {
			JSONArray jsonArray = new JSONArray();
			if(lables!=null){
				for (CircleTag it : lables) {
					JSONObject json = new JSONObject();
					json.put("tagName", it.getTagName());
					json.put("extFlag", extFlag);
					if(it.getTagId()!=0){
						json.put("tagId", it.getTagId());
					}
					jsonArray.put(json);
				}
			}
			
			item.setData(new JSONObject().put("id", detailItem.getId()).put("lastUpdateUserId",
					UserHelper.getUserId(this)).put("circleTags", jsonArray));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.UPDATE_Q_LABLE);
		// Code 74 matches the handleMessage case that continues with the create step.
		RequestFromService service = new RequestFromService(this, item, 74);
		service.execute();
	}

	private void createCircleLable(String extFlag, List<CircleTag> lables) {
		RequestBean item = new RequestBean();
		try {
			JSONArray jsonArray = new JSONArray();
			if(lables!=null){
				for (CircleTag it : lables) {
					JSONObject json = new JSONObject();
					json.put("tagName", it.getTagName());
					json.put("extFlag", extFlag);
					if(it.getTagId()!=0){
						json.put("tagId", it.getTagId());
					}
					jsonArray.put(json);
				}
			}
			
			item.setData(new JSONObject().put("id", detailItem.getId()).put("lastUpdateUserId",
					UserHelper.getUserId(this)).put("circleTags", jsonArray));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.UPDATE_Q_LABLE);
		// Code 102 matches the handleMessage case that reads the returned tags and finishes.
		RequestFromService service = new RequestFromService(this, item, 102);
		service.execute();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 74:
			ResponseBean data = (ResponseBean) msg.obj;
			if (data == null) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				break;
			}
			// "0000" is the success code; anything else shows the server's message and leaves the
			// activity open.
			if ("0000".equals(data.getCode())) {
				// With no new tags the kept list is final, so no second request is needed.
				if (newLableDatas.size() == 0) {
					ProgressDialogUtil.dismissProgressDialog();
					detailItem.setLableDatas(finalLableDatas);
					Intent intent = new Intent();
					intent.putExtra("ok", detailItem);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					createCircleLable("-1", newLableDatas);
				}
			} else {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		case 102:
			// The dialog is dismissed before any outcome because this is the last request in the
			// chain.
			ProgressDialogUtil.dismissProgressDialog();
			data = (ResponseBean) msg.obj;
			if (data == null) {
				Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				break;
			}
			if ("0000".equals(data.getCode())) {
				try {
					// A JSONException here is only logged, so the activity stays open with no
					// result set.
					initResponseDatas(data.getRecord());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return false;
	}

	private void initResponseDatas(String record) throws JSONException {
		// An empty, "[]", "[null]" or "null" record adds no tags, and the kept tags are returned.
		if (!TextUtils.isEmpty(record) && !"[]".equals(record) && !"[null]".equals(record) && !"null".equals(record)) {
			JSONArray jsonArray = new JSONArray(record);
			if (jsonArray.length() > 0) {
				int j = jsonArray.length();
				for (int i = 0; i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					CircleTag item = new CircleTag();
					// Each element must have tagId and tagName, or getInt or getString throws and
					// the remaining elements are skipped.
					item.setTagId(jsonItem.getInt("tagId"));
					item.setTagName(jsonItem.getString("tagName"));
					finalLableDatas.add(item);
				}

			}
		}

		// Server-created tags come after the kept ones in the list returned to the caller.
		detailItem.setLableDatas(finalLableDatas);
		Intent intent = new Intent();
		intent.putExtra("ok", detailItem);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Click listener for one chip, holding the tag name captured when the chip was drawn.
	 */
	private class DeleteCurrLable implements View.OnClickListener {

		private String content;

		public DeleteCurrLable(String content) {
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			showComfirmDialog(content);
		}

	}
}
