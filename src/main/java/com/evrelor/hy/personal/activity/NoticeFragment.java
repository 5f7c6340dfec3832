/*
 * Lists the notices NewsEngine.querySystemNotice returns for the key sysNotice, and swaps in the
 * no-data view when there are none.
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
import com.mimevio.adapter.dynamic.SystemNewsAdapter;
import com.mimevio.provider.enginner.NewsEngine;

/**
 * 通知：本地保存的系统通知
 */
public class NoticeFragment extends Fragment {

	private ListView noticesList;
	private View noDatasView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_notice_layout, container, false);
		noticesList = (ListView) view.findViewById(R.id.personal_notice_list);
		noDatasView = view.findViewById(R.id.personal_notice_nodata);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on each resume rather than once in onCreateView, so notices saved while this
		// page was away appear when it comes back.
		SystemNewsAdapter systemNewsAdapter = new SystemNewsAdapter(getActivity(),
				NewsEngine.querySystemNotice(getActivity(), "sysNotice"));
		noticesList.setAdapter(systemNewsAdapter);
		// Either the list or the no-data view is shown, never both.
		if (systemNewsAdapter.getCount() == 0) {
			noDatasView.setVisibility(View.VISIBLE);
			noticesList.setVisibility(View.GONE);
		} else {
			noDatasView.setVisibility(View.GONE);
			noticesList.setVisibility(View.VISIBLE);
		}
	}
}
