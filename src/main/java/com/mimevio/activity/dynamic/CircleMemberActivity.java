/*
 * Lets the user pick circle members to mention with @ and hands the choice back by broadcast. On
 * start it reads a PublishCircleBean from the intent; if that bean already carries selected
 * members they are listed directly, otherwise the circle's members are requested from the server.
 * Server replies come back through handleMessage, are parsed into member beans with the signed-in
 * user left out, and are pushed into the inner adapter by refreshUI. Typing in the search box runs
 * a nickname search, and clearing it runs a full reload. Tapping a row toggles its selection in
 * the list and in memeberBean, which is attached to the bean and broadcast when the user leaves
 * with back.
 */
package com.mimevio.activity.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.activity.dynamic.assort.AssortCircleMemberView;
import com.mimevio.bean.community.CommunityMemeberBean;
import com.mimevio.bean.dynamic.CircleMemeberBean;
import com.mimevio.bean.dynamic.PublishCircleBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.XCRoundRectImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleMemberActivity extends Activity implements View.OnClickListener, Handler.Callback, TextWatcher {
     
	private CircleMemberAdapter adapter;
	private TextView nextButton,title;
	private ListView eListView;
	private View back,disFaithView,cityPage;
	/**
	 * Bean received at start; it gains the member selection and is broadcast back on exit.
	 */
	private PublishCircleBean item;
	private AssortCircleMemberView assortView;
	private String[] sections;
	private EditText searchCity;
	private List<CommunityMemeberBean> memeberOutDatas;
	/**
	 * Holds the member list whose selection flags are returned on exit; full loads replace its
	 * list, searches never do.
	 */
	private CircleMemeberBean memeberBean;
	
	Handler handler;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CircleMemberActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CircleMemberActivity");
		MobclickAgent.onPause(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_member_layout);
		// Views must be looked up before listeners and data setup use them, so this order is
		// required.
		initViews();
		initListensers();
		initDatas();
	}

	private void initViews() {
		disFaithView = findViewById(R.id.disFaithView);
		
		back = findViewById(R.id.back);
		cityPage = findViewById(R.id.cityPage);
		
		title = (TextView)findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);
		eListView = (ListView) findViewById(R.id.elist);
		assortView = (AssortCircleMemberView) findViewById(R.id.assort);
		searchCity = (EditText) findViewById(R.id.searchCity);
	}

	private void initListensers() {
		back.setOnClickListener(this);
		searchCity.addTextChangedListener(this);
	}

	@SuppressWarnings("unchecked")
	private void initDatas() {
		nextButton.setVisibility(View.GONE);
		title.setText("@");
		// After these calls the list page is hidden and the disFaith view is shown until members
		// are available.
		disFaithView.setVisibility(View.GONE);
		cityPage.setVisibility(View.GONE);
		disFaithView.setVisibility(View.VISIBLE);
		
		// The extras must hold a "bean" key; the object fetched with it is used by every later
		// step, including the hand-back on exit.
		item = (PublishCircleBean) CommonThreadPool.getTransferedObject(getIntent().getExtras().getString("bean"), 10000L);
		List<CommunityMemeberBean> items = null;
		if(item.getMemeberBean() != null){
			// The adapter is given a copy of this list holding the same member objects, so
			// selection changes made in the list also change the members sent back on exit, while
			// clearing the adapter leaves this list intact.
			if(item.getMemeberBean().getSelectMemeberDatas().size() > 0){//填充原有的{@}进入的人
				items = item.getMemeberBean().getSelectMemeberDatas();
				cityPage.setVisibility(View.VISIBLE);
				disFaithView.setVisibility(View.GONE);
				adapter = new CircleMemberAdapter(this, new ArrayList<CommunityMemeberBean>(items));
	 			eListView.setAdapter(adapter);
	 			memeberBean = item.getMemeberBean();
			}else{
				memeberBean = new CircleMemeberBean();
	 			memeberOutDatas = new ArrayList<CommunityMemeberBean>();
				adapter = new CircleMemberAdapter(this, memeberOutDatas);
	 			eListView.setAdapter(adapter);
	 			loadCommunityMember(item.getId());
			}
		} else{
			memeberBean = new CircleMemeberBean();
 			memeberOutDatas = new ArrayList<CommunityMemeberBean>();
			adapter = new CircleMemberAdapter(this, memeberOutDatas);
 			eListView.setAdapter(adapter);
 			loadCommunityMember(item.getId());
		}
	}

	/**
	 * Requests all members of the circle with the given id and shows a progress dialog. The
	 * request carries code 14, the case in handleMessage that dismisses the dialog and fills the
	 * list. Called on start and whenever the search box is emptied.
	 */
	private void loadCommunityMember(String qId) {
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("id", qId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_QUARY_MEMEBER);
		item.setUserId(UserHelper.getUserId(this));
		RequestFromService RequestFromService = new RequestFromService(this,
				item, 14);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),
				this, getString(R.string.q_member_load),
				getString(R.string.q_member_load_tip));
		RequestFromService.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key repeats the back view's hand-back: it attaches memeberBean to item,
			// broadcasts it under "com.mimevio.circle.memebers", then finishes. The super call
			// still runs afterwards.
			item.setMemeberBean(memeberBean);
			
			Intent mIntent = new Intent("com.mimevio.circle.memebers");//添加成员广播
	    	mIntent.putExtra("bean", item);
	    	sendBroadcast(mIntent);
	    	
	    	finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener, and its branch mirrors onKeyDown.
		if(v.getId() == R.id.back){
			item.setMemeberBean(memeberBean);
			
			Intent mIntent = new Intent("com.mimevio.circle.memebers");//添加成员广播
	    	mIntent.putExtra("bean", item);
	    	sendBroadcast(mIntent);
			
			finish();
		}
	}

	/**
	 * Lists member beans with avatar, nickname and a selected or unselected icon. It keeps the
	 * list it is given, not a copy, so clearing or adding changes the caller's list.
	 */
	class CircleMemberAdapter extends BaseAdapter {

		private List<CommunityMemeberBean> list;
		
		private LayoutInflater inflater;
		private AsynImageLoader asynImageLoader;

		public CircleMemberAdapter(Context context, List<CommunityMemeberBean> list) {
			inflater = LayoutInflater.from(context);
			asynImageLoader = new AsynImageLoader();
			if(list == null){
				this.list = new ArrayList<CommunityMemeberBean>();
			}else{
				this.list = list;
			}
		}

		/**
		 * Returns an upper-case initial. A Chinese character takes the first letter of its first
		 * pinyin reading, and a Latin letter is upper-cased: 'b' (98) minus 32 gives 'B' (66).
		 * Digits, symbols and other characters give "". Value needs at least one character.
		 */
		public String getFirstChar(String value) {
			String first = "";
			char s = value.charAt(0);
			String[] print = PinyinHelper.toHanyuPinyinStringArray(s);
			if (print == null) {
				if ((int) s >= 'a' && (int) s <= 'z')
					s -= 32;
				if ((int) s >= 'A' && (int) s <= 'Z') {
					first = String.valueOf(s);
				}
			} else {
				first = String.valueOf((char) (print[0].charAt(0) - 32));
			}
			return first == null ? "" : first;
		}
 
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public CommunityMemeberBean getItem(int position) {
			return list.get(position);
		}
		 
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
		    // Inflates and looks up child views only for new rows; recycled rows reuse the holder
		    // stored in their tag.
		    if (convertView == null) {
				convertView = inflater.inflate(R.layout.circle_member_item, null);
				holder = new ViewHolder();
				holder.memberPic = (XCRoundRectImageView) convertView.findViewById(R.id.memberPic);
				holder.choiceImage = (ImageView) convertView.findViewById(R.id.choiceImage);
				holder.memberName = (TextView) convertView.findViewById(R.id.memberName);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		    
			CommunityMemeberBean cv = list.get(position);
		    holder.memberName.setText(cv.getNickname());
		    
		    if(cv.isSelect()){
		    	 holder.choiceImage.setImageResource(R.drawable.mq_select_icon);
		    }else{
		    	 holder.choiceImage.setImageResource(R.drawable.mq_unselect_icon);
		    }
		    
			String imageUrl = cv.getImageUrl();
			String[] subUrl = imageUrl.split("/");
			String itemURL = null;
			Bitmap photoBitmap = null;
			for(int i=0;i<subUrl.length;i++){
				if(subUrl[i].contains(".png")){
					itemURL = subUrl[i];
				}
			}
			// The literal text "null" is also skipped, alongside a null or empty name.
			if(itemURL != null && !"null".equals(itemURL) && !"".equals(itemURL)){
				 photoBitmap = ImageTools.getImagesFromSDCard(Const.ACT_CREATE_PIC_PATH, itemURL);
			}
			// If a file with that name exists in the local picture folder it is loaded from there;
			// otherwise the remote URL is fetched with mq_about as the placeholder.
			if(photoBitmap != null){
				ImageLoader image = ImageLoader.getInstance(3,ImageLoader.Type.LIFO);
		   		image.loadImage(Const.ACT_CREATE_PIC_PATH.concat(itemURL), holder.memberPic);
			}else{
				asynImageLoader.showImageAsyn(holder.memberPic, imageUrl, R.drawable.mq_about);
			}
			
			// The listener is rebound on every call because recycled row views move between
			// positions; each listener holds the bean of its current row.
			convertView.setOnClickListener(new UpdateStatusListeners(cv));
			return convertView;
		}
		/**
		 * 刷新主列表
		 * 
		 * @param item
		 */
		public void updateDatas(CommunityMemeberBean item) {
			
			// Matches by memberId, not object identity, so a toggle on a search-result bean, which
			// is a separate object, still reaches the entry with the same id in memeberBean.
			for(int i = 0; i< memeberBean.getSelectMemeberDatas().size(); i++){
				if(item.getMemberId().equals(((CommunityMemeberBean) memeberBean.getSelectMemeberDatas().get(i)).getMemberId())){
					((CommunityMemeberBean) memeberBean.getSelectMemeberDatas().get(i)).setSelect(item.isSelect());
				}
			}
			
			// Then copies the flag into the adapter's own list. Where both lists hold the same
			// object, this second write changes nothing.
			for (int k = 0; k < list.size(); k++) {
				if (item.getMemberId().equals(list.get(k).getMemberId())) {
					list.get(k).setSelect(item.isSelect());
				}
			}
			notifyDataSetChanged();
		}

		public final void addItem(CommunityMemeberBean item) {
			// Duplicates are judged by the bean's equals, so an item the list already contains is
			// skipped.
			if (!list.contains(item))
				list.add(item);
		}

		public void clearDatas() {
			list.clear();
		}

		/**
		 * Builds a new list of the adapter's selected beans, in list order; an empty list when
		 * none are selected.
		 */
		public List<CommunityMemeberBean> getSelectlist() {
			List<CommunityMemeberBean> selects = new ArrayList<CommunityMemeberBean>();
			for (CommunityMemeberBean it : list) {
				if (it.isSelect()) {
					selects.add(it);
				}
			}
			return selects;
		}

		/**
		 * Same as the second half of updateDatas: touches only the adapter's list and leaves
		 * memeberBean unchanged.
		 */
		public void updatelist(CommunityMemeberBean item) {
			for (int k = 0; k < list.size(); k++) {
				if (item.getMemberId().equals(list.get(k).getMemberId())) {
					list.get(k).setSelect(item.isSelect());
				}
			}
			notifyDataSetChanged();
		}
		
		public void addlist(List<CommunityMemeberBean> result) {
			// A null or empty result adds nothing and keeps the current contents.
			if(result != null){
				if(!result.isEmpty()){
					for(CommunityMemeberBean item : result){
						addItem(item);
					}
				}
			}
		}

		/**
		 * Flips the bound bean's select flag first, then lets updateDatas spread the new value by
		 * memberId and redraw.
		 */
		class UpdateStatusListeners implements View.OnClickListener {
			private CommunityMemeberBean item;
			public UpdateStatusListeners(CommunityMemeberBean item) {
				this.item = item;
			}
			@Override
			public void onClick(View arg0) {
				updateStatusListeners(item);
			}
			private void updateStatusListeners(CommunityMemeberBean item){
				if(item.isSelect()){
					item.setSelect(false);
					updateDatas(item);
				}else{
					item.setSelect(true);
					updateDatas(item);
				}
			}
		}

		private class ViewHolder {
			XCRoundRectImageView memberPic;
			TextView memberName;
			TextView alpha;
			ImageView choiceImage;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Code 14 is a full member load and 15 a nickname search, matching the codes given to
		// RequestFromService. Only "0000" counts as success; any other code shows the server
		// message, and a null reply shows a request-failed toast. Returning false lets the
		// Handler's own handleMessage run as well.
		switch (msg.what) {
		case 14:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data = (ResponseBean) msg.obj;
			if (data != null) {
				if ("0000".equals(data.getCode())) {
					try {
						if (data.getRecord() != null) {
							initResponseDatas(data.getRecord());
						} else {
							Toast.makeText(this, getResources().getString(R.string.respose_no_datas), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.json_purse_error_tip),Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, data.getMsg(),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.request_faith),Toast.LENGTH_SHORT).show();
			}
			break;
		case 15:
			// Searches show no progress dialog, so this case has none to dismiss.
			ResponseBean data1 = (ResponseBean) msg.obj;
			if (data1 != null) {
				if ("0000".equals(data1.getCode())) {
					try {
						if (data1.getRecord() != null) {
							initSearchResponseDatas(data1.getRecord());
						} else {
							Toast.makeText(this, getResources().getString(R.string.respose_no_datas), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.json_purse_error_tip),Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, data1.getMsg(),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.request_faith),Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
		return false;
	}
	
	/**
	 * Parses search results the same way as initResponseDatas but only replaces the adapter's
	 * list. Result beans are new unselected objects, linked to memeberBean only through memberId.
	 */
	private void initSearchResponseDatas(String record) throws JSONException {
		if (!TextUtils.isEmpty(record)) {
			List<CommunityMemeberBean> memeberDatas = new ArrayList<CommunityMemeberBean>();
			JSONArray jsonArray = new JSONArray(record);
			if (jsonArray.length() > 0) {
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					// The signed-in user is never offered as a candidate.
					if(!UserHelper.getUserId(this).equals(jsonItem.getString("memberId"))){
						CommunityMemeberBean item = new CommunityMemeberBean();
						item.setImageUrl(jsonItem.getString("imageUrl"));
						item.setMemberId(jsonItem.getString("memberId"));
						item.setNickname(jsonItem.getString("nickname"));
						item.setRoleId(jsonItem.getString("roleId"));
						item.setRoleName(jsonItem.getString("roleName"));
						item.setSelect(false);
						memeberDatas.add(item);
					}
				}
			}
			refreshUI(memeberDatas) ;
		}
	}

	/**
	 * Builds fresh beans with select false and stores them as memeberBean's list, so a reload
	 * drops earlier selections. An empty record string changes nothing, while an empty array
	 * yields an empty list page.
	 */
	private void initResponseDatas(String record) throws JSONException {
		if (!TextUtils.isEmpty(record)) {
			List<CommunityMemeberBean> memeberDatas = new ArrayList<CommunityMemeberBean>();
			JSONArray jsonArray = new JSONArray(record);
			if (jsonArray.length() > 0) {
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					if(!UserHelper.getUserId(this).equals(jsonItem.getString("memberId"))){
						CommunityMemeberBean item = new CommunityMemeberBean();
						item.setImageUrl(jsonItem.getString("imageUrl"));
						item.setMemberId(jsonItem.getString("memberId"));
						item.setNickname(jsonItem.getString("nickname"));
						item.setRoleId(jsonItem.getString("roleId"));
						item.setRoleName(jsonItem.getString("roleName"));
						item.setSelect(false);
						memeberDatas.add(item);
					}
				}
			}
			memeberBean.setSelectMemeberDatas(memeberDatas);
			refreshUI(memeberDatas);
		}
	}
	
	private void refreshUI(List<CommunityMemeberBean> memeberDatas) {
		cityPage.setVisibility(View.VISIBLE);
		disFaithView.setVisibility(View.GONE);
		// clearDatas empties only the adapter's own list, which is never the list stored in
		// memeberBean, so the stored selection survives.
		adapter.clearDatas();
		adapter.addlist(memeberDatas);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every text change sends a request: an empty box reloads the full list, and any other
		// text searches by nickname.
		if("".equals(s.toString())){
			loadCommunityMember(item.getId());
		} else if(s.toString().length() > 0){
			searchMember(s.toString());
		}
	}
	
	/**
	 * Sends circleId and the typed text as memberNickname with code 15; each reply replaces the
	 * whole list through refreshUI.
	 */
	private void searchMember(String keyword) {
		RequestBean request = new RequestBean();
		try {
			request.setData(new JSONObject().put("circleId", item.getId()).put("memberNickname", keyword));
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setServiceURL(Const.Q_SREACH_MEMEBER);
		request.setUserId(UserHelper.getUserId(this));
		RequestFromService service = new RequestFromService(this,request, 15);
		service.execute();
	}
}
