/*
 * Lists a circle's members with role badges and a remove icon, and lets the current user remove a
 * member after confirming. getView decides for each row whether the remove icon shows, using the
 * static role on CircleJoinedActivity and the row's own role. A tap on the icon opens
 * showComfirmDialog, which sends the removal request through takeOutMemeber and drops the bean
 * from the list at once. The adapter keeps the caller's list, so additions, removals and select
 * flags change that list too. updateDatas, updatelist and UpdateStatusListeners keep each member's
 * select flag in step by memberId.
 */
package com.mimevio.activity.circle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.circle.CircleJoinedActivity;
import com.mimevio.bean.community.CommunityMemeberBean;
import com.mimevio.bean.dynamic.CircleMemeberBean;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CircleMemManageAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater inflater;
	private String circleId;
	private List<CommunityMemeberBean> list;
	/**
	 * Logged-in user, read once in the constructor; getView compares its id with each row's
	 * memberId.
	 */
	private LoginBean userInfo;
	private String myRoleID;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Optional holder of a second selection list; while it is null, updateDatas touches only this
	 * adapter's list.
	 */
	private CircleMemeberBean memeberBean;
	/**
	 * When true, the next failed removal shows no failure toast, and onPostExecute clears it
	 * again.
	 */
	private boolean isTimerOut_takeout = false;


	public CircleMemManageAdapter(Context context,
			List<CommunityMemeberBean> list,String circleId,String myRoleID) {
		this.myRoleID=myRoleID;
		this.context = context;
		inflater = LayoutInflater.from(context);
		userInfo=UserHelper.getLoginUserInfo(context);
		imageLoader = ImageLoader.getInstance();
		// Loading, missing and failed avatars all show the same placeholder; images are cached in
		// memory and on disk and decoded as RGB_565, which uses half the memory per pixel of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mq_about)
		.showImageForEmptyUri(R.drawable.mq_about)
		.showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.circleId=circleId;
		// A null list becomes a new empty list; otherwise the caller's list object itself is kept,
		// so changes made here show in it.
		if(list==null){
			this.list=(List<CommunityMemeberBean>) new ArrayList<CommunityMemeberBean>();
		}else{
			this.list=list;
		}
	}

	/**
	 * Returns the upper-case initial of value: for a Chinese character the first letter of its
	 * pinyin (pinyin4j gives e.g. "zhang1", so 'z' becomes 'Z'), for a Latin letter the letter
	 * upper-cased, and for anything else the empty string; value must hold at least one character.
	 */
	public String getFirstChar(String value) {
		char[] firstChar = value.toCharArray();
		String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar[0]);
		if (print != null) {
			firstChar[0] = (char) (print[0].charAt(0) - 32);
		} else {
			// Subtracting 32 turns an ASCII lower-case letter into upper case: 'a' (97) becomes
			// 'A' (65).
			if (firstChar[0] >= 'a' && firstChar[0] <= 'z')
				firstChar[0] = (char) (firstChar[0] - 32);

			if (firstChar[0] >= 'A' && firstChar[0] <= 'Z') {

			} else {
				// A blank marks a character with no initial; the check below turns it into the
				// empty string.
				firstChar[0] = ' ';
			}
		}

		if (firstChar[0] != ' ') {
			return String.valueOf(firstChar[0]);
		} else {
			return "";
		}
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
		// The position doubles as the id, so ids shift when a member is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are recycled: the holder built on first inflation is kept as the view tag and
		// reused, so each widget below has to be set again for the new bean.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.circle_member_item_2, null);
			holder = new ViewHolder();

			holder.memberPic = (CircularImage) convertView
					.findViewById(R.id.mqPic);
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.selectIcon);
			holder.circleMemRole = (ImageView) convertView
					.findViewById(R.id.circleMemRole);
			holder.memberName = (TextView) convertView
					.findViewById(R.id.userAlias);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CommunityMemeberBean cv = list.get(position);
		// Role "1" gets the main badge, "2" the manager badge, and "3" no badge.
		if("1".equals(cv.getRoleId())){
			holder.circleMemRole.setVisibility(View.VISIBLE);
			holder.circleMemRole.setImageResource(R.drawable.main);
		}else if("2".equals(cv.getRoleId())){
			holder.circleMemRole.setVisibility(View.VISIBLE);
			holder.circleMemRole.setImageResource(R.drawable.manager);
		}else if("3".equals(cv.getRoleId())){
			holder.circleMemRole.setVisibility(View.GONE);
		}
		// The remove icon is shown to the owner for every other member,
		// and to a manager only for ordinary members
		String myID = userInfo.getUserId();
		// The current user's own row never gets a remove icon.
		if (!myID.equals(cv.getMemberId())) {
			if (1 == CircleJoinedActivity.myRoleId) {
				holder.selectIcon.setVisibility(View.VISIBLE);
			} else {
				if (2 == CircleJoinedActivity.myRoleId) {
					if ("1".equals(cv.getRoleId())
							||"2".equals(cv.getRoleId())
							) {
						holder.selectIcon.setVisibility(View.GONE);
					} else {
						holder.selectIcon.setVisibility(View.VISIBLE);
					}
				} else {
					holder.selectIcon.setVisibility(View.GONE);
				}
			}
		}else{
			holder.selectIcon.setVisibility(View.GONE);
		}

		holder.memberName.setText(cv.getNickname());
		String avatar=cv.getImageUrl();
			imageLoader.displayImage(avatar, holder.memberPic, options);
		// cv is captured at each bind, so the dialog acts on the member this row showed when it
		// was last bound.
		holder.selectIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showComfirmDialog(cv);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		CircularImage memberPic;
		ImageView selectIcon;
		ImageView circleMemRole;
		TextView memberName;
		TextView alpha;
		ImageView choiceImage;
	}

	/**
	 * Cancelling only dismisses the dialog; confirming removes the member.
	 */
	private void showComfirmDialog(final CommunityMemeberBean cv) {
		
		new AlertDialog.Builder(context)
			.setMessage("确定要踢出该成员吗？")
			.setPositiveButton("确定",
				    new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	// The request runs in the background while the bean is removed and the
				        	// list redrawn right away, so the row disappears whatever the server
				        	// later reports.
				        	takeOutMemeber(cv, context);
				        	list.remove(cv);
							notifyDataSetChanged();
				                dialog.dismiss();
				        }

				    })
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which)
				        {
				                dialog.dismiss();
				        }
				})
			.show();
		
	}
	/**
	 * Builds a request whose JSON data carries circleId and the member's memberId, addressed to
	 * the removal service URL with the current user's id, then runs it off the main thread behind
	 * a progress dialog.
	 */
	private void takeOutMemeber(final CommunityMemeberBean cv,final Context context) {
		final RequestBean item = new RequestBean();
		
		
		try {
			item.setData(new JSONObject().put("circleId", circleId)
					.put("memberId", cv.getMemberId()));
		} catch (JSONException e1) {
			// If the JSON cannot be built, setData is skipped and the request is still sent.
			e1.printStackTrace();
		}
		item.setServiceURL(Const.Q_MEMEBER_TAKEOUT);
		item.setUserId(UserHelper.getUserId(context));
		

		ProgressDialogUtil.showPrograssDialog(context);
		AsyncTask<Void, Void, ResponseBean> asyncTask = new AsyncTask<Void, Void, ResponseBean>() {

			private ResponseBean responseBean  ;
			private MQ_Service mService = new MQ_ServiceImpl();

			@Override
			protected ResponseBean doInBackground(Void... params) {
				
				try {
					// Any exception leaves responseBean null, which onPostExecute treats as a
					// failed request.
					responseBean = mService.requestService(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseBean;
			}

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(ResponseBean data) {
				super.onPostExecute(data);
				// The progress dialog is closed first, on the main thread, whatever the outcome.
				ProgressDialogUtil.dismissProgressDialog();
				if(data == null){
					if(!isTimerOut_takeout){
						Toast.makeText(context, context.getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
						
					}else{
						isTimerOut_takeout = false;
					}
				}else{
					// Code "0000" is the success case; any other code shows the server's own
					// message.
					if("0000".equals(data.getCode())){
						Toast.makeText(context, context.getResources().getString(R.string.taken_out_member_tip), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			
			}
		};
		asyncTask.execute();
	}
	public void updateDatas(CommunityMemeberBean item) {

		// The loop condition checks memeberBean first, so a null holder skips this loop instead of
		// throwing.
		for (int i = 0; memeberBean != null && i < memeberBean.getSelectMemeberDatas().size(); i++) {
			if (item.getMemberId().equals(
					((CommunityMemeberBean) memeberBean.getSelectMemeberDatas().get(i)).getMemberId())) {
				((CommunityMemeberBean) memeberBean.getSelectMemeberDatas().get(i))
						.setSelect(item.isSelect());
			}
		}
		// Beans are matched by memberId rather than by reference, so a copy of a bean still
		// updates the listed one.
		for (int i = 0; i < list.size(); i++) {
			if (item.getMemberId()
					.equals(list.get(i).getMemberId())) {
				list.get(i).setSelect(item.isSelect());
			}
		}
		notifyDataSetChanged();
	}
	
	public final void addItem(CommunityMemeberBean info) {
		// Duplicates are judged by CommunityMemeberBean.equals; a bean equal to one already listed
		// is not added.
		if (!list.contains(info)) {
			list.add(info);
		}
	}

	public void clearDatas() {
		list.clear();
	}

	public List<CommunityMemeberBean> getSelectlist() {

		// Returns a new list of the selected beans in display order; it is empty when none are
		// selected.
		List<CommunityMemeberBean> result = new ArrayList<CommunityMemeberBean>();

		for (CommunityMemeberBean item : list) {
			if (item.isSelect()) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Does the same as the second half of updateDatas: copies the select flag to listed beans with
	 * the same memberId, then redraws.
	 */
	public void updatelist(CommunityMemeberBean item) {
		for (int i = 0; i < list.size(); i++) {
			if (item.getMemberId()
					.equals(list.get(i).getMemberId())) {
				list.get(i).setSelect(item.isSelect());
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * A null or empty list adds nothing, and each item goes through addItem so duplicates are
	 * skipped; no redraw is requested here, so callers must call notifyDataSetChanged.
	 */
	public void addlist(List<CommunityMemeberBean> tempList) {
		if (tempList != null && !tempList.isEmpty()) {
			for (CommunityMemeberBean item : tempList) {
				addItem(item);
			}
		}
	}

	/**
	 * Click listener that flips one bean's select flag and spreads it through updateDatas, which
	 * also redraws the list.
	 */
	class UpdateStatusListeners implements View.OnClickListener {

		private CommunityMemeberBean item;

		public UpdateStatusListeners(CommunityMemeberBean item) {

			this.item = item;
		}

		@Override
		public void onClick(View v) {
			updateStatusListeners(item);
		}

		private void updateStatusListeners(CommunityMemeberBean item) {
			if (item.isSelect()) {
				item.setSelect(false);
				updateDatas(item);
			} else {
				item.setSelect(true);
				updateDatas(item);
			}
		}
	}
}
