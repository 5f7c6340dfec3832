/*
 * Extends ListView with a header that opens as the list is pulled down at its top and a footer
 * that loads the next page. onTouchEvent follows the finger through mLastY and resizes the header
 * by changing its layout height. mPullRefreshing and mPullLoading keep each request from starting
 * twice until the caller ends it. The list registers itself as its own scroll listener, so coming
 * to rest at the bottom can call startLoadMore.
 */
package com.mimevio.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrelor.hy.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 头部（位置 0）下拉超过其高度后松手开始刷新，调用 onRefresh；
 * 底部“查看更多”点击或滑到底停下时开始加载，调用 onLoadMore。
 * 数据回来后调用 stopRefresh / stopLoadMore 收起。
 */
public class IXListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 下拉时头部只跟手指走 1/1.8 的距离
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;

	/**
	 * A value of -1 means no finger is being tracked. onTouchEvent resets it on release and seeds
	 * it from whichever event arrives first, so the first delta of a gesture is zero.
	 */
	private float mLastY = -1;

	// 头部
	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * This is the pull distance that arms a refresh and the height the header holds while
	 * refreshing: 60dp, e.g. 120 px at density 2.
	 */
	private int mHeaderContentHeight;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Off until setPullLoadEnable(true). While off, startLoadMore returns at once and the footer
	 * content stays hidden.
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public IXListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public IXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public IXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// ListView holds a single scroll listener, so a later setOnScrollListener call would
		// replace this one and stop scroll-triggered loading.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.ixlistview_header, null);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.ixlistview_header_hint);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.ixlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.ixlistview_header_progress);
		mHeaderContentHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// The header starts folded away and opens as the list is pulled down.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);

		View footerView = inflater.inflate(R.layout.ixlistview_footer, null);
		mFooterContent = footerView.findViewById(R.id.ixlistview_footer_content);
		mFooterHint = (TextView) footerView.findViewById(R.id.ixlistview_footer_hint);
		mFooterProgress = (ProgressBar) footerView.findViewById(R.id.ixlistview_footer_progress);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterContent.setVisibility(GONE);
		// The footer is added as not selectable and stays in the list even while its content is
		// GONE, so the last adapter position always belongs to it.
		addFooterView(footerView, null, false);
	}

	/**
	 * 打开或关闭加载更多，关闭时底部隐藏
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
			mFooterProgress.setVisibility(GONE);
			mFooterContent.setVisibility(VISIBLE);
		} else {
			mFooterContent.setVisibility(GONE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(GONE);
			mHeaderHint.setText("下拉刷新");
		}
		// The header folds even when no refresh was running, so calling this without a refresh in
		// progress still closes an open header.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(GONE);
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// A second trigger while a page loads, such as a click and an idle scroll together, is
		// dropped until stopLoadMore runs.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		mFooterProgress.setVisibility(VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		// Negative heights are clamped, so pushing up on a partly open header closes it and stops
		// at zero.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Dragging up while the header is open also comes here and shrinks it. Only 1/1.8 of
			// the finger's travel is applied: a 90 px drag grows the header by 50 px.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// At the top a pull down opens the header instead of scrolling the list.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					mHeaderHint.setText(getHeaderHeight() > mHeaderContentHeight ? "松开刷新数据" : "下拉刷新");
				}
				// setSelection(0) keeps the header at the top. Returning true stops ListView from
				// also scrolling by the same motion.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手
			mLastY = -1;
			// A release past the threshold starts a refresh only if none is running. onRefresh is
			// called while the header is still at its pulled height, before it snaps.
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				if (!mPullRefreshing && getHeaderHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在刷新...");
					mHeaderProgress.setVisibility(VISIBLE);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// While refreshing the header stays open at its own height; otherwise it folds away.
				setHeaderHeight(mPullRefreshing ? mHeaderContentHeight : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Coming to rest with the footer in sight loads the next page.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount() includes the header and the footer, so this fires whenever the footer row
			// is on screen when scrolling stops. startLoadMore then decides whether loading is
			// enabled.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
