/*
 * Shows the photos carried in a FixPhotoes "bean" extra in a three-column DragGridView and passes
 * the bean on to OperatorActivity. onCreate builds the views, then the listeners, then loads the
 * data from the intent. The next button writes the adapter's list back into the bean before
 * forwarding it. When started with the "fromPlus" marker, it waits for OperatorActivity's result
 * and relays it to its own caller; otherwise it hands off and closes. The back button asks for
 * confirmation before closing.
 */
package com.mimevio.drag.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.issue.OperatorActivity;
import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.mimevio.drag.adapter.GridViewAdapter;
import com.mimevio.drag.util.Configure;
import com.mimevio.drag.view.DragGridView;
import com.mimevio.images.utils.FixPhotoes;

import java.io.Serializable;
import java.util.List;

/**
 * 图片排序界面
 */
public class DragActivity extends Activity implements View.OnClickListener {
	public static final int NUM_COLUMNS = 3;

	private View back;

	private TextView title;

	private DragGridView gridView;

	private TextView nextButton;

	private GridViewAdapter adapter;

	/**
	 * Bean received in the "bean" extra; it is reused when forwarding, so the photo list written
	 * into it travels with it.
	 */
	private FixPhotoes fBean;

	private List<ChoosedPhotoes> fixPhotoes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drag_layout);
		// Configure.init runs first, so it is done before any view or adapter is created.
		Configure.init(DragActivity.this);
		initViews();
		initListenser();
		// Needs initViews to have run, since it fills title, nextButton and gridView.
		initDatas();

	}

	private void initViews() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);

		gridView = (DragGridView) findViewById(R.id.gridview);
		gridView.setNumColumns(NUM_COLUMNS);

	}

	private void initListenser() {
		back.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void initDatas() {
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setText("下一步");
		title.setText("图片排序");
		// The caller must supply a FixPhotoes under "bean"; a missing extra leaves fBean null, and
		// the next line then throws.
		fBean = (FixPhotoes) getIntent().getSerializableExtra("bean");
		fixPhotoes = fBean.getFixPhotoes();
		adapter = new GridViewAdapter(this, fixPhotoes);
		gridView.setAdapter(adapter);
	}

	/**
	 * 弹出确认框
	 */
	private void showComfirmDialog() {
		new AlertDialog.Builder(this).setTitle("确认").setMessage("是否要放弃动态的发布？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No result is set, so a caller waiting on this activity receives the
						// default cancelled result.
						finish();
						dialog.dismiss();
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 重写点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			showComfirmDialog();
		} else if (v.getId() == R.id.createCommunity) {
			// Only the literal value "fromPlus" picks the result-returning path; any other or
			// absent value takes the hand-off-and-finish branch.
			if ("fromPlus".equals(getIntent().getStringExtra("fromPlus"))) {
				fBean.setFixPhotoes(adapter.getDatas());
				Intent intent = new Intent(DragActivity.this,
						OperatorActivity.class);
				intent.putExtra("bean", fBean);
				intent.putExtra("fromPlus", "fromPlus");
				// Request code 0 is the one onActivityResult handles below.
				startActivityForResult(intent, 0);
			} else {
				fBean.setFixPhotoes(adapter.getDatas());
				Intent intent = new Intent(DragActivity.this,
						OperatorActivity.class);
				intent.putExtra("bean", fBean);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * startActivityForResult 后 返回此方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result is relayed only when OperatorActivity reports RESULT_OK with data; a cancelled
		// return leaves this screen open.
		if (Activity.RESULT_OK == resultCode && null != data) {

			switch (requestCode) {

			case 0:
				Serializable obj = data.getSerializableExtra("resultObject"); // 读取Serializable对象
				if (null != obj) {
					// This local shadows the field, so the bean returned by OperatorActivity, not
					// the one this screen received, is sent back to the caller.
					FixPhotoes fBean = (FixPhotoes) obj;
					Intent intent = new Intent();
					intent.putExtra("resultObject", fBean);
					this.setResult(Activity.RESULT_OK, intent);
					finish();
				}

				break;

			default:
				break;
			}

		}
	}

}
