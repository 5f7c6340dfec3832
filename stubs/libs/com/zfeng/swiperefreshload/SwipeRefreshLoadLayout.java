package com.zfeng.swiperefreshload;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for com.zfeng.swiperefreshload.SwipeRefreshLoadLayout (no registry serves it): pull to
 * refresh, handed on to the support library's SwipeRefreshLayout, plus load more: when the user
 * scrolls the list inside it (a RecyclerView) to its end, the LoadMoreListener is called once;
 * setLoadMore(false) allows the next call, when the page has been loaded.
 */
public class SwipeRefreshLoadLayout extends SwipeRefreshLayout {

	/** 下拉刷新 */
	public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
	}

	/** 列表滑到底部，加载更多 */
	public interface LoadMoreListener {
		void loadMore();
	}

	private LoadMoreListener loadMoreListener;
	/** 正在加载更多，直到调用方 setLoadMore(false) */
	private boolean loadMore;
	private RecyclerView list;

	public SwipeRefreshLoadLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (list == null) {
			list = findList(this);
			if (list != null) {
				list.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						if (dy > 0 && !recyclerView.canScrollVertically(1)) {
							startLoadMore();
						}
					}
				});
				// 列表不是直接子视图时，也按列表是否在顶部决定能否下拉
				setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
					@Override
					public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
						return list.canScrollVertically(-1);
					}
				});
			}
		}
	}

	private void startLoadMore() {
		if (loadMoreListener != null && !loadMore && !isRefreshing()) {
			loadMore = true;
			loadMoreListener.loadMore();
		}
	}

	private static RecyclerView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RecyclerView) {
				return (RecyclerView) child;
			}
			if (child instanceof ViewGroup) {
				RecyclerView found = findList((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
