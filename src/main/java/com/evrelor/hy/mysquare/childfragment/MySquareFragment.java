/*
 * Shows the user's circles in a three-column grid, with pull-to-refresh and a popup menu that
 * switches between all, joined and created circles. Every load is asynchronous and reports back as
 * a Message to the shared handler. onStart and onMyRefresh ask NetService for the full list, while
 * the menu's joined and created entries send paged requests through RequestFromService with the
 * codes 67 and 68. The handler passes each response to initData, which checks the result code,
 * parses the record JSON with Gson and installs a new MySquareAdapter, or shows the placeholder
 * layout. Only the response handled as 112 is kept in allData, so the "all" entry can redraw it
 * without a new request.
 */
package com.evrelor.hy.mysquare.childfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleSnapshoot;
import com.evrelor.hy.mysquare.adapter.MySquareAdapter;
import com.evrelor.hy.networkutils.NetService;
import com.igexin.sdk.PushManager;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.loading.LoadingView;
import com.umeng.analytics.MobclickAgent;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 我的圈Fragment
 *
 */
public class MySquareFragment extends Fragment{

	private View parentView;
	private MainActivity activity;
	private RecyclerView recyclerView;
	private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
	private MySquareAdapter myFragmentAdapter = null;
	private ImageView floatingActionButton;
	private boolean isAlreadyLogin = false;
	private String userId;
	private PopupWindow mainMenuPopWindow;
	private RelativeLayout linearLayout;
	/**
	 * Last response handled as what 112; the "all" menu entry redraws from it, and while it is
	 * null that entry only closes the menu.
	 */
	private ResponseBean allData = null;
	/**
	 * Checked by the handler, so responses that arrive after the activity is gone are dropped
	 * instead of touching views.
	 */
	private WeakReference<MainActivity> mMainActivity;
	private NetService netService;
	private LoadingView loadingView;
	
    /**
     * Stops the refresh spinner; onMyRefresh removes any pending post of it from handler before
     * issuing a new request.
     */
    private final Runnable mRefreshDone = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLoadLayout.setRefreshing(false);
        }
    };
    
    /**
     * Handler(Callback) binds to the Looper of the thread that creates the fragment, so responses
     * are handled on that thread. Returning false passes the message on to Handler.handleMessage,
     * which is not overridden here and does nothing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			MainActivity mainActivity = mMainActivity.get();
			// Dismissed for every message, including unknown codes and messages that arrive after
			// the activity is gone.
			loadingView.dismiss();
			if(mainActivity != null) {
				 switch (msg.what) {
	                case 112:    // 我的圈
	                	ResponseBean data = (ResponseBean)msg.obj;
						// Cached so the "all" menu entry can redisplay this response later.
						allData = data;
	                	initData((ResponseBean)msg.obj);
	                	break;
	                case 67:    // 我加入的
	                	ResponseBean responseBean = (ResponseBean)msg.obj;
	                	initData((ResponseBean)msg.obj);
	                	break;
	                case 68:  // 我创建的
	                	initData((ResponseBean)msg.obj);
	                	break;
	                default:
	                	break;
				 }
			}
			return false;
		} 
	});
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or the cast throws ClassCastException. The user id and
		// login flag are read only once here, so a login made after attach is not seen until the
		// fragment is attached again.
		mMainActivity = new WeakReference<MainActivity>((MainActivity)activity);
		this.activity = (MainActivity)activity;
		userId = UserHelper.getUserId(activity);
		isAlreadyLogin = UserHelper.isUserLogin(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mysquarefragment_layout, container, false);
		swipeRefreshLoadLayout = (SwipeRefreshLoadLayout)view.findViewById(R.id.search_popular_swipe);
		recyclerView = (RecyclerView)view.findViewById(R.id.search_my_recycler);
		linearLayout = (RelativeLayout)view.findViewById(R.id.nodatayet);
		
		// Three items per row.
		GridLayoutManager    staggeredGridLayoutManager = new GridLayoutManager(activity, 3);
		
		recyclerView.setLayoutManager(staggeredGridLayoutManager);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Offsets are in pixels: 30 below each item and 7 on its left.
				outRect.bottom = 30;
				outRect.left = 7;
			}
		});
		swipeRefreshLoadLayout.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onMyRefresh();
			}
		});
		// Left empty because initData turns load-more off with setLoadMore(false) after each
		// response.
		swipeRefreshLoadLayout.setLoadMoreListener(new SwipeRefreshLoadLayout.LoadMoreListener() {
			@Override
			public void loadMore() { // 无需实现
			}
		});
		floatingActionButton = (ImageView)view.findViewById(R.id.actionButton);
		parentView = view.findViewById(R.id.search_my_parent);
		loadingView = (LoadingView)view.findViewById(R.id.loading);
		// The placeholder stays visible until the first response arrives.
		recyclerView.setVisibility(View.GONE);
		linearLayout.setVisibility(View.VISIBLE);
		addListener();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onMyRefresh uses netService, so it depends on onStart having run first.
		netService = NetService.getInstance();
		String uId = "";
    	// 未登陆
    	if(!isAlreadyLogin) {
    		// When the user is not logged in, the push client id is sent in place of a user id.
    		uId = PushManager.getInstance().getClientid(activity);
    	} else {
    		uId = UserHelper.getUserId(activity);
    	}
		// Runs on every start, so returning to the fragment reloads the full list.
		netService.requestMySquareData(handler, uId, activity);    // 加载我的圈
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的圈"); // 标记启动页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的圈"); 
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

	private void addListener() {
		floatingActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden while the menu is open; each way of closing the menu makes it visible
				// again.
				floatingActionButton.setVisibility(View.GONE);
				showCircleMenu();
			}
		});
	}
	
    /**
     * Sends the same request as onStart, so a pull-to-refresh always returns to the full list even
     * after a joined or created filter.
     */
    public void onMyRefresh() {
    	handler.removeCallbacks(mRefreshDone);
    	String uId;
    	// 未登陆
    	if(!isAlreadyLogin) {
    		uId = PushManager.getInstance().getClientid(activity);
    	} else {
    		uId = UserHelper.getUserId(activity);
    	}
    	netService.requestMySquareData(handler, uId, activity);    // 加载我的圈
    }
    
    // 初始化我的圈子
    private void initMyCircleDatas(String resp) throws JSONException {
    	// If resp is null, empty or "[]", the list stays empty. For example, "[]" gives size 0 and
    	// an empty adapter, but the visibility of the grid and the placeholder is left as it was.
    	List<CircleSnapshoot> myCircleGroupDatas = new ArrayList<CircleSnapshoot>();
    	if(!TextUtils.isEmpty(resp)) {
        	if("[]".equals(resp)) {
        		myCircleGroupDatas = new ArrayList<CircleSnapshoot>();
        	} else {
        		Gson gson = new GsonBuilder().create();
        		myCircleGroupDatas = gson.fromJson(resp, new TypeToken<ArrayList<CircleSnapshoot>>() {}.getType());
        	}
    	}
    	// A non-empty list shows the grid and hides the placeholder before the new adapter is set.
    	if(myCircleGroupDatas.size() > 0) {
    		recyclerView.setVisibility(View.VISIBLE);
    		linearLayout.setVisibility(View.GONE);
    		myFragmentAdapter = new MySquareAdapter(activity, myCircleGroupDatas);
       	 	recyclerView.setAdapter(myFragmentAdapter);
       	 	myFragmentAdapter.notifyDataSetChanged();
    	} else {
    		List<CircleSnapshoot> myCircleGroupDatas1 = new ArrayList<CircleSnapshoot>();
    		myFragmentAdapter = new MySquareAdapter(activity, myCircleGroupDatas1);
       	 	recyclerView.setAdapter(myFragmentAdapter);
       	 	myFragmentAdapter.notifyDataSetChanged();
    	}
    }
    
	private void showCircleMenu() {
		// A new popup is built on each tap, so the listeners below always belong to the window
		// being shown.
		mainMenuPopWindow = initPopWindow(activity, R.layout.pop_circle_layout, true);		
        View root = mainMenuPopWindow.getContentView();
		// Also runs when the popup closes through an outside touch or back, so the button and the
		// window alpha are restored on every path.
		mainMenuPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				floatingActionButton.setVisibility(View.VISIBLE);
				setTransparent();
			}
		});
		// The popup's background is set to alpha 30 out of 255, and the activity window is dimmed
		// to 0.3; setTransparent restores 1.
		root.getBackground().setAlpha(30);
		final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();// 获取当前Activity所在的窗体
		lp.alpha = 0.3f;
		activity.getWindow().setAttributes(lp);
		View allCircle = root.findViewById(R.id.allCircle);
		View addedCircle = root.findViewById(R.id.addedCircle);
		View createdCircle = root.findViewById(R.id.createdCircle);
		View closeBtn = root.findViewById(R.id.closeBtn);
		View top = root.findViewById(R.id.top);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainMenuPopWindow.dismiss();
				floatingActionButton.setVisibility(View.VISIBLE);
				setTransparent();
			}
		});
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainMenuPopWindow.dismiss();
				floatingActionButton.setVisibility(View.VISIBLE);
				setTransparent();
			}
		});
		// 显示所有
		allCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(allData != null) {
					initData(allData);    
				}		
				mainMenuPopWindow.dismiss();
				floatingActionButton.setVisibility(View.VISIBLE);
				setTransparent();
			}
		});
		
		// 我加入的
		addedCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Requests page 1 with 20 items; the reply reaches the handler as what 67.
				loadJoinListDatas(UserHelper.getUserId(activity), "1", "20");    // 首次加载
				mainMenuPopWindow.dismiss();
				floatingActionButton.setVisibility(View.VISIBLE);
				setTransparent();
			}
		});
		
		// 我创建的
		createdCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Requests page 1 with 20 items; the reply reaches the handler as what 68.
				loadCreateListDatas(UserHelper.getUserId(activity), "1", "20");    // 首次加载
				mainMenuPopWindow.dismiss();
				floatingActionButton.setVisibility(View.VISIBLE);
				setTransparent();
			}
		});
		
		// The window comes fresh from initPopWindow, so this shows it centered over parentView.
		if (mainMenuPopWindow.isShowing()) {
			mainMenuPopWindow.dismiss();
			floatingActionButton.setVisibility(View.VISIBLE);
			setTransparent();
		} else {
			mainMenuPopWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		}
	}

	/*
	 * 初始化弹出窗口
	 */
	private PopupWindow initPopWindow(Context context, int popWinLayout, boolean isDismissMenuOutsideTouch) {

		// The content is inflated with no parent, and the window fills its parent in both
		// directions.
		PopupWindow mPopWin = new PopupWindow(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(popWinLayout, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
				);

		if (isDismissMenuOutsideTouch)
			mPopWin.setBackgroundDrawable(new BitmapDrawable());// 若要响应外部touch事件，设置为透明背景

		mPopWin.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸，默认为false
		mPopWin.setFocusable(true);// 获取焦点，主要针对EditText、BigEditText使得其获得焦点

		// The window was just constructed, so it is returned not showing.
		if (mPopWin.isShowing())
			mPopWin.dismiss();

		return mPopWin;
	}
	
	// 我加入的圈
	private void loadJoinListDatas(String userId, String pageIndex, String pageSize) {
		 // Sends userId, pageIndex and pageSize as JSON strings. If building the JSON fails, the
		 // request is still sent without data.
		 RequestBean item = new RequestBean();
		 JSONObject jsonData = null;
		 try {
			jsonData = new JSONObject().put("userId", userId)
				   					    .put("pageIndex", pageIndex)
				   						.put("pageSize", pageSize);
			item.setData(jsonData);
		 } catch (JSONException e1) { 
			e1.printStackTrace();
		 }
		 item.setServiceURL(Const.Q_QUARY_JOIN_DATAS);    // 服务地址
		 item.setUserId(UserHelper.getUserId(activity));      // 用户ID
		 // The code 67 becomes the what of the reply Message, which the handler matches.
		 RequestFromService service = new RequestFromService(handler, item, 67);
		 service.execute();    // 执行发送消息
	 }
	 
	// 我创建的圈
	private void loadCreateListDatas(String userId, String pageIndex, String pageSize) {
		 RequestBean item = new RequestBean();
		 JSONObject jsonData = null;
		 try {
			jsonData = new JSONObject().put("userId", userId)
				   					    .put("pageIndex", pageIndex)
				   						.put("pageSize", pageSize);
			item.setData(jsonData);
		 } catch (JSONException e1) {
			 e1.printStackTrace();
		 }
		 item.setServiceURL(Const.Q_QUARY_CREATE_DATAS);    // 服务地址
		 item.setUserId(UserHelper.getUserId(activity));      // 用户ID
		 // The code 68 routes the reply to the handler's created-circles case.
		 RequestFromService service = new RequestFromService(handler, item, 68);
		 service.execute();    // 执行发送消息
	 }
	 
	/**
	 * Cases: for code "0000" with a record such as "[{...}]", the record is parsed and shown. A
	 * record that is null, "", "[]" or "[null]", or any other code, shows an empty grid rather
	 * than the placeholder. A JSONException falls back to the placeholder.
	 */
	private void initData(ResponseBean data) {
		// A null response shows the placeholder and stops the refresh spinner.
		if(data == null) {
			recyclerView.setVisibility(View.GONE);
   		 	linearLayout.setVisibility(View.VISIBLE);
			swipeRefreshLoadLayout.setRefreshing(false);
		} else {
			 if("0000".equals(data.getCode())) {
				 try {
					 // "[null]" is screened out here because Gson would turn it into a list
					 // holding one null element.
					 if(data.getRecord() != null && !"[]".equals(data.getRecord()) && !"[null]".equals(data.getRecord()) && !"".equals(data.getRecord())) {
						 initMyCircleDatas(data.getRecord());    // 初始化我的圈
					 } else {
						 List<CircleSnapshoot> myCircleGroupDatas = new ArrayList<CircleSnapshoot>();    // 我的圈集合
						 myFragmentAdapter = new MySquareAdapter(activity, myCircleGroupDatas);
						 recyclerView.setAdapter(myFragmentAdapter);
						 myFragmentAdapter.notifyDataSetChanged();
						 recyclerView.setVisibility(View.VISIBLE);
				 		 linearLayout.setVisibility(View.GONE);
					 }
				  } catch (JSONException e) {	
					 e.printStackTrace();
					 recyclerView.setVisibility(View.GONE);
					 linearLayout.setVisibility(View.VISIBLE);
				}
			 } else {
				 List<CircleSnapshoot> myCircleGroupDatas = new ArrayList<CircleSnapshoot>();    // 我的圈集合
				 myFragmentAdapter = new MySquareAdapter(activity, myCircleGroupDatas);
				 recyclerView.setAdapter(myFragmentAdapter);
				 myFragmentAdapter.notifyDataSetChanged();
				 recyclerView.setVisibility(View.VISIBLE);
		 		 linearLayout.setVisibility(View.GONE);
			 }
			 // Reached for every non-null response; the null branch above stops only the spinner
			 // and leaves load-more alone.
			 swipeRefreshLoadLayout.setRefreshing(false);    // 动画隐藏
			 swipeRefreshLoadLayout.setLoadMore(false);
			} 
	} 
	
	private void setTransparent() {
		// Undoes the 0.3 dimming applied in showCircleMenu.
		final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();// 获取当前Activity所在的窗体
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}
}
