/*
 * Shows a list of DynamicPriseBean entries, passed in the launching intent, in a vertical
 * RecyclerView with a back button that closes the screen. onCreate runs its setup steps in a fixed
 * order: read the intent, find the views, attach the click listener, then bind the adapter.
 */
package com.mimevio.activity.square;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.mimevio.adapter.square.LikeAdapter;
import com.mimevio.bean.dynamic.DynamicPriseBean;

import java.util.List;

public class SquareLikeDetailActivity extends ActionBarActivity implements View.OnClickListener{
	private RecyclerView rv;
	private LikeAdapter likeAdapter;
	private List<DynamicPriseBean> priseDatas;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_like_detail);
		// initIntent must run before initData, because initData hands priseDatas to the adapter;
		// initView must run before initListener and initData, which both use the views it finds.
		initIntent();
		initView();
		initListener();
		initData();
	}
	private void initIntent(){
		priseDatas = (List<DynamicPriseBean>) getIntent().getSerializableExtra("priseDatas");
	}
	private void initView(){
		rv = (RecyclerView) findViewById(R.id.square_like_detail_rv);
		back = (ImageView) findViewById(R.id.square_like_detail_btn_back);
	}
	private void initListener(){
		back.setOnClickListener(this);
	}
	private void initData(){
		rv.setHasFixedSize(true);
		rv.setLayoutManager(new LinearLayoutManager(this));
		 likeAdapter = new LikeAdapter(this, priseDatas);
		 rv.setAdapter(likeAdapter);
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.square_like_detail_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

}
