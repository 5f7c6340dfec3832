/*
 * Lists the messages DynamicNewsEngine.quaryNews returns for the current user id, and shows the
 * no-data view in place of the list when there are none.
 */
package com.evrelor.hy.personal.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrelor.hy.R;
import com.mimevio.adapter.dynamic.DynamicNewsAdapter;
import com.mimevio.provider.enginner.DynamicNewsEngine;
import com.mimevio.utils.UserHelper;

/**
 * 消息：本地保存的动态消息（评论、点赞），未读标记由MessageActivity处理
 */
public class MsgFragment extends Fragment {

	private ListView messagesList;
	private View noDatasView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_news_layout, container, false);
		messagesList = (ListView) view.findViewById(R.id.personal_news_list);
		noDatasView = view.findViewById(R.id.personal_news_nodata);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The query and a new adapter are made on every resume, so the list reflects what is
		// stored whenever the user returns; the views looked up in onCreateView must already exist
		// at this point.
		DynamicNewsAdapter newsAdapter = new DynamicNewsAdapter(getActivity(),
				DynamicNewsEngine.quaryNews(getActivity(), UserHelper.getUserId(getActivity())));
		messagesList.setAdapter(newsAdapter);
		// Exactly one of the list and the no-data view is visible after this.
		if (newsAdapter.getCount() == 0) {
			noDatasView.setVisibility(View.VISIBLE);
			messagesList.setVisibility(View.GONE);
		} else {
			noDatasView.setVisibility(View.GONE);
			messagesList.setVisibility(View.VISIBLE);
		}
	}
}
