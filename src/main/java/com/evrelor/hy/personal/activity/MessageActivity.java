package com.evrelor.hy.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.utils.DynamicNewsTipHelper;

import java.util.ArrayList;

/**
 * Two-tab message screen. Tab 0 shows NoticeFragment and tab 1 shows MsgFragment. Both tab headers
 * are inflated from the same layout, and a dot on the second header marks unread dynamic news.
 */
public class MessageActivity extends ActionBarActivity {
	private TabHost mTabHost;
	private TabsAdapter mTabsAdapter;
	private ViewPager mViewPager;
	private View view1;
	private View view2;
	private View tabLine1;
	private View tabLine2;
	private TextView tabTv1;
	private TextView tabTv2;
	private ImageView backBtn;
	private ImageView roundImg1;
	private ImageView roundImg2;
	private static final int havaMsg = 1;
	/**
	 * Set to 1 in onStart when there are unread dynamic news. Cleared the first time tab 1 is
	 * shown afterwards, so the stored unread count is reset to 0 at most once per onStart.
	 */
	int flag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_msg_layout);
		mTabHost = (TabHost) findViewById(R.id.personalmsg_tabhost);
		mTabHost.setup();

		mViewPager = (ViewPager) findViewById(R.id.personalmsg_pager);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		view1 = LayoutInflater.from(this).inflate(R.layout.persona_msg_t1, null);
		tabTv1 = (TextView)view1.findViewById(R.id.personalmsg_t1_tv);
		tabLine1 = (View)view1.findViewById(R.id.personalmsg_t1_line);
		backBtn = (ImageView)view1.findViewById(R.id.personalmsg_t1_back);
		roundImg1 =(ImageView)view1.findViewById(R.id.personalmsg_round);
		// Only the first header shows the back button. The second header keeps whatever the shared
		// layout sets by default.
		backBtn.setVisibility(View.VISIBLE);

		view2 = LayoutInflater.from(this).inflate(R.layout.persona_msg_t1, null);
		tabTv2 = (TextView)view2.findViewById(R.id.personalmsg_t1_tv);
		tabLine2 = (View)view2.findViewById(R.id.personalmsg_t1_line);
		roundImg2 =(ImageView)view2.findViewById(R.id.personalmsg_round);
		tabTv1.setText("通知");
		tabTv1.setTextColor(getResources().getColor(R.color.main_red));
		changeToSel(tabLine1);
		changeToUnSel(tabLine2);

		tabTv2.setText("消息");
		// The order of these two calls matters, because onTabChanged branches on positions 0 and
		// 1. The first tab added must be the notice tab.
		mTabsAdapter.addTab(mTabHost.newTabSpec("simple").setIndicator(view1), NoticeFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec("contacts").setIndicator(view2), MsgFragment.class, null);
		// Restores the tab saved in onSaveInstanceState. This has to run after both tabs are
		// added, or the tag matches no tab.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		addListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 查询动态消息信息
		int dynamicNums = DynamicNewsTipHelper.getUReadDynamicNewsNum(this);
		// 动态消息显示
		if (dynamicNums > 0) {
			// flag is not cleared when the count is 0. Only onTabChanged resets it.
			flag = 1;
			roundImg2.setVisibility(View.VISIBLE);
		} else {
			roundImg2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	private void addListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	/**
	 * 状态选中
	 */
	private void changeToSel(View v) {
		v.setBackgroundColor(getResources().getColor(R.color.main_red));
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// LayoutParams height is in pixels. The selected underline is 5 px, against 2 px for the
		// unselected one.
		params.height = 5;
		v.setLayoutParams(params);
	}

	/**
	 * 状态取消
	 */
	private void changeToUnSel(View v) {
		v.setBackgroundColor(getResources().getColor(R.color.gray_c));
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = 2;
		v.setLayoutParams(params);
	}

	/**
	 * Connects a ViewPager with a TabHost. Each tab gets an empty dummy view
	 * as its content, while the actual pages are fragments shown in the
	 * ViewPager. Tab changes and page changes are kept in sync.
	 */
	private class TabsAdapter extends FragmentPagerAdapter implements
			TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		/**
		 * args may be null. It is passed unchanged to Fragment.instantiate.
		 */
		final class TabInfo {
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				tag = _tag;
				clss = _class;
				args = _args;
			}
		}

		class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				// TabHost needs a content view for every tab. The real pages live in the
				// ViewPager, so each tab gets an empty view.
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}

		}

		public TabsAdapter(FragmentActivity activity, TabHost tabHost,
				ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mContext));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, clss, args);
			mTabs.add(info);
			mTabHost.addTab(tabSpec);
			// Tells the ViewPager that getCount has grown, so the new page can be created.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// FragmentPagerAdapter calls this only when no fragment exists yet for the position.
			// The class is created by name, so it needs a public no-argument constructor.
			return Fragment
					.instantiate(mContext, info.clss.getName(), info.args);
		}

		@Override
		public void onTabChanged(String tabId) {
			// The tab index equals the pager position because addTab appends to mTabs and to the
			// TabHost in the same order.
			int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);
			if (position == 0) {
				tabTv1.setTextColor(getResources()
						.getColor(R.color.main_red));
				tabTv2.setTextColor(getResources().getColor(
						R.color.next_false));
				changeToSel(tabLine1);
				changeToUnSel(tabLine2);

			} else if (position == 1) {
				if (flag == 1) {
					// Opening the message tab counts the news as read: the stored unread count
					// becomes 0 and the dot is hidden.
					DynamicNewsTipHelper.updateUnreadDynamicNewsNum(
							MessageActivity.this, 0);
					flag = 0;
					roundImg2.setVisibility(View.GONE);
				}
				tabTv2.setTextColor(getResources()
						.getColor(R.color.main_red));
				tabTv1.setTextColor(getResources().getColor(
						R.color.next_false));
				changeToSel(tabLine2);
				changeToUnSel(tabLine1);
				roundImg2.setVisibility(View.GONE);
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Block descendant focus while switching the tab so the TabHost
			// does not pull focus out of the ViewPager.
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			// This fires onTabChanged, which sets the pager back to this same position and updates
			// the header colours and underlines.
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
