/*
 * Screen with a keyword field whose drop-down offers suggestions from a fixed string array,
 * reporting each selected or clicked suggestion by toast and console output. onCreate inflates the
 * layout, then binds the views, attaches listeners and finally installs the suggestion adapter.
 * onResume and onPause report the page start and end to the analytics library under one page name.
 */
package com.mimevio.activity.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.umeng.analytics.MobclickAgent;

public class CircleSearchActivity extends Activity implements View.OnClickListener,
 	Handler.Callback{
	private AutoCompleteTextView keyWords; //输入搜索关键词
	private ImageView clearContent; //清空内容
	private Button cancelBtn;  	

	/**
	 * Suggestions handed to the adapter; the field filters them against the typed text before
	 * showing the drop-down.
	 */
	private String[] datas = {"dese1","dese2","dese3"};
	
	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as onPageEnd in onPause so the start and end calls pair up.
		MobclickAgent.onPageStart("CircleSearchActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CircleSearchActivity");
		MobclickAgent.onPause(this);
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_info_layout);

		// Order matters: initView fills the fields that initListener and initDatas dereference, so
		// calling either first would throw a NullPointerException.
		initView();
		initListener();
		initDatas();
	}

	private void initDatas() {
		// Each suggestion is shown as one line of text in the drop-down.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, datas);
		keyWords.setAdapter(adapter);
	}

	private void initListener() {
		clearContent.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		keyWords.setOnClickListener(this);
		// positions refer to the filtered suggestion list, so items are read from the parent
		keyWords.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(CircleSearchActivity.this, "选中"+parent.getItemAtPosition(position), Toast.LENGTH_SHORT).show();
				System.out.println("选中"+parent.getItemAtPosition(position));
			}
			public void onNothingSelected(AdapterView<?> parent) {
				System.out.println("什么都没有选中");
				Toast.makeText(CircleSearchActivity.this, "什么都没有选中", Toast.LENGTH_SHORT).show();
			}
		});
		
		// Fires when a drop-down suggestion is tapped; the position is read through the parent,
		// like the selection listener.
		keyWords.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("单击"+parent.getItemAtPosition(position));
				Toast.makeText(CircleSearchActivity.this, "单击"+parent.getItemAtPosition(position), Toast.LENGTH_SHORT).show();
				
			}
		});
	}

	private void initView() {
		// Casts assume the layout declares these ids with matching widget types; a wrong type
		// throws ClassCastException, and a missing id leaves the field null until initListener
		// uses it.
		keyWords = (AutoCompleteTextView) this.findViewById(R.id.keyWords);
		clearContent = (ImageView) this.findViewById(R.id.clearContent);
		cancelBtn = (Button) this.findViewById(R.id.cancelBtn);
	}

	public boolean handleMessage(Message msg) {

		return false;
	}

	@Override
	public void onClick(View v) {

	}

}
