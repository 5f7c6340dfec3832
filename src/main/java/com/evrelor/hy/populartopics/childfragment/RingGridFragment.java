/*
 * Shows a topic's posts in a three-column grid with pull-to-refresh and load-more, paging through
 * NetService. Each view creation resets to page 1 and requests it, and replies reach handler,
 * which acts on message 55 carrying a ResponseBean. Gson parses a usable reply into datas,
 * replacing the list on page 1 and appending on later pages, and refreshUI passes it to the
 * adapter. The refresh, load-more and reply paths share pageIndex_d and nodataFlag: refresh resets
 * both, load-more advances the page unless nodataFlag is set, and failed later pages step the page
 * back.
 */
package com.evrelor.hy.populartopics.childfragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.listener.HidingScrollListener;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.populartopics.PopularTopicActivity;
import com.evrelor.hy.populartopics.adapter.PopTopicGridAdapter;
import com.mimevio.activity.personal.yuan.ToastUtil;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.widget.loading.LoadingView;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RingGridFragment extends Fragment {
	private List<CircleDynamicDetail> datas = null;
	private PopTopicGridAdapter gridAdapter;
	private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
	private RecyclerView recyclerView;
	private RelativeLayout linearLayout;
	/**
	 * 1-based number of the page last requested.
	 */
	private int pageIndex_d = 1;
	/**
	 * Set once a later page comes back empty; load-more then stops requesting until a refresh
	 * clears it.
	 */
	private boolean nodataFlag = false;
	private String popularTopicName;//圈子名字
	private LoadingView loadingView;
	private Activity activity;
	/**
	 * The handler reads this and drops messages once get() returns null.
	 */
	private WeakReference<Activity> activityWeakReference;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activityWeakReference=new WeakReference<Activity>(activity);
		this.activity=activity;
		// The creator must set arguments, as PopularTopicActivity does; the name is sent with
		// every page request.
		popularTopicName=getArguments().getString(PopularTopicActivity.sPopularTopicName);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trend_gridlayout, container, false);
		swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) view.findViewById(R.id.trend_gridswipe);
		recyclerView = (RecyclerView) view.findViewById(R.id.trend_gridrecycler);
		// Three columns, so the adapter's three header positions fill exactly the first row.
		recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
		linearLayout=(RelativeLayout) view.findViewById(R.id.nodatayet);
		loadingView=(LoadingView)view.findViewById(R.id.loading);
		swipeRefreshLoadLayout.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onMYRefresh();
			}
		});
		swipeRefreshLoadLayout.setLoadMoreListener(new SwipeRefreshLoadLayout.LoadMoreListener() {
			@Override
			public void loadMore() {
				onLoadMore();
			}
		});
		// Only the no-data view shows until a reply with records arrives.
		swipeRefreshLoadLayout.setVisibility(View.GONE);
		linearLayout.setVisibility(View.VISIBLE);
		swipeRefreshLoadLayout.setProgressViewOffset(true, 0, 180);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Leaves a 5 px gap on the left and bottom of every cell.
				outRect.left = 5;
				outRect.bottom = 5;
			}
		});


		// Starting from an empty list, the adapter shows only its three headers until page 1
		// arrives.
		datas = new ArrayList<CircleDynamicDetail>();
		gridAdapter = new PopTopicGridAdapter(activity, datas, false);
		recyclerView.setAdapter(gridAdapter);
		// The host must be PopularTopicActivity, because both callbacks cast getActivity to it.
		recyclerView.setOnScrollListener(new HidingScrollListener() {
			@Override
			public void onHide() {
				((PopularTopicActivity)RingGridFragment.this.getActivity()).hideRelativeLayout();
			}

			@Override
			public void onShow() {
				((PopularTopicActivity)RingGridFragment.this.getActivity()).showRelativeLayout();
			}
		});
		// requestNet runs each time the view is created, starting again from page 1.
		pageIndex_d = 1;
		nodataFlag = false;
		requestNet();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void requestNet() {

		NetService netService = NetService.getInstance();
		// The handler passed here receives the reply for this page number and topic.
		netService.requestPopularTopicData(handler, pageIndex_d, popularTopicName,activity);
	}

	private void initResponseDatas(String record) throws JSONException {
		Gson gson = new GsonBuilder().create();

		// Page 1 replaces datas with a new list, which is why refreshUI hands it to the adapter
		// again. Later pages append: 20 items plus a page of 10 gives 30, and an adapter count of
		// 33.
		if (pageIndex_d == 1) {
			datas = gson.fromJson(record, new TypeToken<ArrayList<CircleDynamicDetail>>() {
			}.getType());
		} else {
			ArrayList<CircleDynamicDetail> tmp = gson.fromJson(record, new TypeToken<ArrayList<CircleDynamicDetail>>() {
			}.getType());
			datas.addAll(tmp);
		}
		refreshUI();
	}

	public void onMYRefresh() {
		swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
		nodataFlag = false;
		pageIndex_d = 1;
		requestNet();

	}

	/**
	 * Load-more moves from page 2 to page 3, for example; once nodataFlag is set, it only shows a
	 * toast and ends the load-more state.
	 */
	public void onLoadMore() {
		swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
		if (!nodataFlag) {
			pageIndex_d = pageIndex_d + 1;
			requestNet();
		} else {
			ToastUtil.show(activity, "没有更多数据");
			swipeRefreshLoadLayout.setLoadMore(false);
		}

	}

	private void refreshUI() {
		swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
		if (gridAdapter == null) {
			gridAdapter = new PopTopicGridAdapter(activity, datas, false);
			recyclerView.setAdapter(gridAdapter);
		} else {
			// onCreateView normally sets gridAdapter already, so this is the usual branch.
			gridAdapter.setDatas(datas);
		}
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Built at field initialisation with no Looper given, so it runs on the looper of the thread
	 * that creates the fragment.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Activity activity=activityWeakReference.get();
			if (activity!=null) {
				switch (msg.what) {
					case 55:
						loadingView.dismiss();
						ResponseBean responseBean = (ResponseBean) msg.obj;

						// A null reply means no data: on page 1 the no-data view shows, and on
						// later pages nodataFlag blocks further load-more.
						if (responseBean == null) {
							if (pageIndex_d == 1) {
								linearLayout.setVisibility(View.VISIBLE);
								swipeRefreshLoadLayout.setVisibility(View.GONE);
							} else {
								nodataFlag = true;
								swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
								linearLayout.setVisibility(View.GONE);
								Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							// Only "0000" counts as success. Any other code shows the no-data
							// view on page 1; on later pages the list stays and the page is
							// asked for again on the next load-more.
							if ("0000".equals(responseBean.getCode())) {
								try {
									// A missing or "[]" record is handled the same way as a null
									// reply.
									if (responseBean.getRecord()==null||"[]".equals(responseBean.getRecord())){
										if (pageIndex_d == 1) {
											linearLayout.setVisibility(View.VISIBLE);
											swipeRefreshLoadLayout.setVisibility(View.GONE);
										} else {
											nodataFlag = true;
											swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
											linearLayout.setVisibility(View.GONE);
											Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT)
													.show();
										}
										}
									else{
										swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
										linearLayout.setVisibility(View.GONE);
										initResponseDatas(responseBean.getRecord());
									}

								} catch (JSONException | JsonSyntaxException e) {
									e.printStackTrace();
									// A parse failure on a later page steps the page back, so if
									// page 3 fails the index returns to 2 and the next load-more
									// requests page 3 again.
									if (pageIndex_d == 1) {
										linearLayout.setVisibility(View.VISIBLE);
										swipeRefreshLoadLayout.setVisibility(View.GONE);
									} else {
										pageIndex_d--;
										swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
										linearLayout.setVisibility(View.GONE);
										Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT)
												.show();
									}
								}
							} else if (pageIndex_d == 1) {
								linearLayout.setVisibility(View.VISIBLE);
								swipeRefreshLoadLayout.setVisibility(View.GONE);
							} else {
								pageIndex_d--;
								swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
								linearLayout.setVisibility(View.GONE);
							}

						}
						// Both the refresh and load-more indicators stop after every reply,
						// whatever its outcome.
						swipeRefreshLoadLayout.setRefreshing(false);
						swipeRefreshLoadLayout.setLoadMore(false);
						break;
				}
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});


}
