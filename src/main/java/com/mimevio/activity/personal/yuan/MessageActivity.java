/*
 * Shows a two-page message screen: page 0 lists system notices and page 1 lists the user's dynamic
 * messages, each page with its own empty-state view. onCreate binds the views and then loads both
 * lists. Swiping or tapping a title reloads that page's data and slides the cursor image under the
 * active title. currIndex and the offset and width values are shared between setup and the page
 * listener, so the cursor geometry must be measured before that listener is created. The back key
 * ends the screen with RESULT_OK and an "ok" extra.
 */
package com.mimevio.activity.personal.yuan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrelor.hy.R;
import com.mimevio.activity.square.SquareDetailActivity;
import com.mimevio.adapter.dynamic.DynamicNewsAdapter;
import com.mimevio.adapter.dynamic.SystemNewsAdapter;
import com.mimevio.bean.dynamic.DynamicNewsBean;
import com.mimevio.provider.enginner.DynamicNewsEngine;
import com.mimevio.provider.enginner.NewsEngine;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.listview.IXListView;
import com.mimevio.widget.listview.JoinAlreadyList;

import java.util.List;

/**
 * 我的消息界面
 */
public class MessageActivity extends Activity implements View.OnClickListener,
		IXListView.IXListViewListener {

	private ViewPager msgPage;
	private MessageAdapter msgAdapter;

	private ImageView cursor;
	private int offset = 0;
	private int linewidth;
	/**
	 * Index of the page last selected; the page listener reads it to pick the cursor's slide
	 * direction and then updates it.
	 */
	private int currIndex = 0;

	private LinearLayout layout_title1, layout_title2;
	private Button msg_back;
	// 公告PAGE
	private View noNoticesDatasView;
	private JoinAlreadyList noticesList;
	private SystemNewsAdapter systemNewsAdapter;

	// 留言PAGE
	private View noMessDatasView;
	private IXListView messagesList;
	private DynamicNewsAdapter newsAdapter;
	private List<DynamicNewsBean> newsDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuan_message_main);
		// initView must finish first, since initDatas sets adapters on lists that initView looks
		// up.
		initView();
		initDatas();
	}

	private void initDatas() {
		systemNewsAdapter = new SystemNewsAdapter(this,
				NewsEngine
						.querySystemNotice(this, "sysNotice"));
		noticesList.setAdapter(systemNewsAdapter);
		// Only the notices page gets its empty view shown here; the messages page's empty state is
		// set later by initNewsPage.
		if (systemNewsAdapter.getCount() == 0) {
			noNoticesDatasView.setVisibility(View.VISIBLE);
		}

		newsDatas = DynamicNewsEngine.quaryNews(this,
				UserHelper.getUserId(this));
		newsAdapter = new DynamicNewsAdapter(this, newsDatas);
		messagesList.setAdapter(newsAdapter);
		newsAdapter.notifyDataSetChanged();

	}

	public void initView() {
		initTitle();
		// Runs before initViewPager because the page listener created there reads offset and
		// linewidth when it is constructed.
		initImageView();
		initViewPager();
		msg_back = (Button) findViewById(R.id.msg_back);
		// The lists live inside the pager's page views, so they are looked up through msgAdapter,
		// which initViewPager has just created; page 0 holds the notices and page 1 the messages.
		noticesList = (JoinAlreadyList) msgAdapter.getView(0).findViewById(
				R.id.noticesList);
		noNoticesDatasView = msgAdapter.getView(0).findViewById(
				R.id.noNoticesDatasView);
		messagesList = (IXListView) msgAdapter.getView(1).findViewById(
				R.id.messagesList);
		noMessDatasView = msgAdapter.getView(1).findViewById(
				R.id.noMessDatasView);
		initListener();
	}

	public void initListener() {
		msg_back.setOnClickListener(this);
		messagesList.setPullLoadEnable(true);
		messagesList.setXListViewListener(MessageActivity.this);
		messagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is one less than the clicked position, so position 1 opens the
				// first item; its dynamicId is passed to the detail screen.
				DynamicNewsBean db = newsAdapter.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("dynamicId", db.getDynamicId());
				intent.setClass(MessageActivity.this, SquareDetailActivity.class);
				MessageActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void initViewPager() {
		msgPage = (ViewPager) findViewById(R.id.msg_viewpager);
		msgAdapter = new MessageAdapter(this);
		msgPage.setAdapter(msgAdapter);
		msgPage.setCurrentItem(0);
		msgPage.setOnPageChangeListener(new myOnPageChangeListener());
	}

	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.msg_cursor);
		linewidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.line).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor within half the screen width: with a 720px screen and a 120px line
		// image, offset = (360 - 120) / 2 = 120.
		offset = (screenW / 2 - linewidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	private void initTitle() {
		layout_title1 = (LinearLayout) findViewById(R.id.linear_msg_1);
		layout_title2 = (LinearLayout) findViewById(R.id.linear_msg_2);
		layout_title1.setOnClickListener(new layoutOnclickListener(0));
		layout_title2.setOnClickListener(new layoutOnclickListener(1));
	}

	/**
	 * Re-queries the messages for the current user and swaps in a new adapter, then shows either
	 * the list or the empty view depending on whether any rows came back.
	 */
	private void initNewsPage() {
		newsDatas = DynamicNewsEngine.quaryNews(this,
				UserHelper.getUserId(this));
		newsAdapter = new DynamicNewsAdapter(this, newsDatas);
		messagesList.setAdapter(newsAdapter);
		newsAdapter.notifyDataSetChanged();
		if (newsAdapter.getCount() == 0) {
			noMessDatasView.setVisibility(View.VISIBLE);
			messagesList.setVisibility(View.GONE);
		} else {
			noMessDatasView.setVisibility(View.GONE);
			messagesList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same reload-and-toggle as initNewsPage, applied to the system notices.
	 */
	private void initNoticePage() {
		systemNewsAdapter = new SystemNewsAdapter(this,
				NewsEngine
						.querySystemNotice(this, "sysNotice"));
		noticesList.setAdapter(systemNewsAdapter);
		systemNewsAdapter.notifyDataSetChanged();
		if (systemNewsAdapter.getCount() == 0) {
			noNoticesDatasView.setVisibility(View.VISIBLE);
			noticesList.setVisibility(View.GONE);
		} else {
			noNoticesDatasView.setVisibility(View.GONE);
			noticesList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Other keys fall through to the default handling above; the back key ends the screen with
		// a result and still passes the key on.
		Intent intent = new Intent();
		intent.putExtra("ok", "ok");
		// -1 is the value of Activity.RESULT_OK. The back key ends the screen with that result
		// and the "ok" extra.
		setResult(RESULT_OK, intent);
		finish();
		return super.onKeyDown(keyCode, event);
	}

	public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance the cursor travels between the two titles, fixed when the listener is created:
		 * with offset 120 and linewidth 120, one = 240 + 120 - 3 = 357.
		 */
		int one = offset * 2 + linewidth - 3;

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					// Slides the cursor back from the second title to the first when coming from
					// page 1.
					animation = new TranslateAnimation(one, 0, 0, 0);
				}
				msgPage.setCurrentItem(0);
				initNoticePage();
				break;
			case 1:
				initNewsPage();
				if (currIndex == 0) {
					// Slides the cursor from the first title to the second when coming from page
					// 0.
					animation = new TranslateAnimation(0, one, 0, 0);
				}
				msgPage.setCurrentItem(1);
				break;
			default:
				break;
			}
			// Recorded after the direction is chosen so the next selection compares against this
			// page.
			currIndex = position;
			animation.setFillAfter(true); // True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	public class layoutOnclickListener implements View.OnClickListener {
		private int index = 0;

		public layoutOnclickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Moving the pager to a different page also fires onPageSelected, which reloads that
			// page's data and animates the cursor.
			msgPage.setCurrentItem(index);
			switch (index) {
			case 0:
				msgPage.setCurrentItem(0);
				initNoticePage();
				break;
			case 1:
				msgPage.setCurrentItem(1);
				initNewsPage();
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onRefresh() {
		// Only ends the pull-to-refresh indicator and stamps the refresh time; no data is
		// re-queried.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Load-more is enabled in initListener but ends at once without adding any rows.
		messagesList.stopLoadMore();
	}

	private void onLoad() {
		messagesList.stopRefresh();
		messagesList.setRefreshTime("刚刚");
	}

}
