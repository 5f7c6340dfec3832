/*
 * Backs a member-management list for one circle. Each row shows a member's avatar, nickname and
 * role badge, plus a remove icon whose visibility depends on the viewer's role in
 * CircleJoinedActivityD.myRoleId. Tapping the icon opens a confirmation dialog. Confirming sends a
 * take-out request on a background AsyncTask and drops the member from the list without waiting
 * for the reply. The list also holds selection state: updateDatas, updatelist and
 * UpdateStatusListeners copy a select flag onto entries with the same member id, and getSelectlist
 * reads the selected ones back.
 */
package com.evrelor.hy.circle.adapter;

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
import com.evrelor.hy.circle.CircleJoinedActivityD;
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
	/********************** 请求是否超时 **********************/
	private boolean isTimerOut_takeout = false;
	private Context context = null;
	private String myRoleID;
	/**
	 * Never null after construction, because a null argument becomes an empty list. A non-null
	 * argument is kept as the same object, so removals and clears here also change the caller's
	 * list.
	 */
	private List<CommunityMemeberBean> list;
	private CircleMemeberBean memeberBean;
	private String circleId;
	private LayoutInflater inflater;

	private LoginBean userInfo;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public CircleMemManageAdapter(Context context, List<CommunityMemeberBean> list, String circleId,
			String myRoleID) {
		this.myRoleID = myRoleID;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The logged-in user is read once; getView compares its id with each row's member id so
		// the remove icon never shows on the user's own row.
		userInfo = UserHelper.getLoginUserInfo(context);
		imageLoader = ImageLoader.getInstance();
		// The same drawable is shown while loading, for an empty URL and on failure; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mq_about)
				.showImageForEmptyUri(R.drawable.mq_about).showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.circleId = circleId;
		if (list == null) {
			this.list = new ArrayList<CommunityMemeberBean>();
		} else {
			this.list = list;
		}

	}

	/**
	 * The result is the upper-case initial of str. A character with a Hanyu Pinyin reading takes
	 * the first letter of that reading minus 32, so a reading starting with 'z' (122) gives 'Z'
	 * (90). Otherwise a lower-case ASCII letter is shifted the same way ('b', 98, becomes 'B',
	 * 66), an upper-case letter is kept, and anything else gives "". An empty str throws from
	 * charAt(0).
	 */
	public String getFirstChar(String str) {
		char selection = str.charAt(0);
		String[] b = PinyinHelper.toHanyuPinyinStringArray(selection);
		String bianma = null;
		if (b == null) {
			// 第一次没有
			if (selection >= 'a' && selection <= 'z') {
				selection -= 32;
			}

			if (selection >= 'A' && selection <= 'Z') {
				// 说明是英文字母
				bianma = String.valueOf(selection);

			} else {
				// 第三次,说明是特殊字符
				bianma = "";
			}
		} else {
			bianma = String.valueOf((char) (b[0].charAt(0) - 32));
		}
		if (bianma == null) {
			bianma = "";
		}
		return bianma;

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

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.circle_member_item_2, null);
			holder = new ViewHolder();
			holder.memberPic = (CircularImage) convertView.findViewById(R.id.mqPic);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
			holder.circleMemRole = (ImageView) convertView.findViewById(R.id.circleMemRole);
			holder.memberName = (TextView) convertView.findViewById(R.id.userAlias);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommunityMemeberBean cv = list.get(position);
		// Any role id other than "1", "2" or "3" leaves the badge as the reused row last set it.
		if ("1".equals(cv.getRoleId())) {
			holder.circleMemRole.setVisibility(View.VISIBLE);
			holder.circleMemRole.setImageResource(R.drawable.main);
		} else if ("2".equals(cv.getRoleId())) {
			holder.circleMemRole.setVisibility(View.VISIBLE);
			holder.circleMemRole.setImageResource(R.drawable.manager);
		} else if ("3".equals(cv.getRoleId())) {
			holder.circleMemRole.setVisibility(View.GONE);
		}
		String userId = userInfo.getUserId();
		// The remove icon is shown on another member's row when the viewer's role is 1. When the
		// viewer's role is 2, it is shown only if that member is neither role "1" nor "2". For any
		// other viewer role it is hidden.
		if (!userId.equals(cv.getMemberId())) {
			if (1 == CircleJoinedActivityD.myRoleId) {
				holder.selectIcon.setVisibility(View.VISIBLE);
			} else if (2 == CircleJoinedActivityD.myRoleId) {
				if ("1".equals(cv.getRoleId()) || "2".equals(cv.getRoleId())) {
					holder.selectIcon.setVisibility(View.GONE);
				} else {
					holder.selectIcon.setVisibility(View.VISIBLE);
				}
			} else {
				holder.selectIcon.setVisibility(View.GONE);
			}
		} else {
			holder.selectIcon.setVisibility(View.GONE);
		}

		holder.memberName.setText(cv.getNickname());

		String imageUrl = cv.getImageUrl();

		imageLoader.displayImage(imageUrl, holder.memberPic, options);

		// 剔除圈成员
		holder.selectIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled row always acts on the
				// member it currently shows.
				showComfirmDialog(cv);
			}
		});
		return convertView;
	}

	/**
	 * 显示确认对话框
	 *
	 * @param bean
	 */
	private void showComfirmDialog(final CommunityMemeberBean bean) {
		new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.operator_del_m))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request only starts here. The row is removed and redrawn at once, so
						// it disappears whether or not the server later accepts the removal.
						takeOutMemeber(bean, context);
						list.remove(bean);
						notifyDataSetChanged();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Packs circleId and the member id into the JSON body, adds the service URL and user id, and
	 * shows a progress dialog before the request runs off the UI thread; onPostExecute closes that
	 * dialog on every outcome.
	 */
	private void takeOutMemeber(CommunityMemeberBean cv, final Context context) {
		final RequestBean item = new RequestBean();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("circleId", circleId);
			jsonObject.put("memberId", cv.getMemberId());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setData(jsonObject);
		item.setServiceURL(Const.Q_MEMEBER_TAKEOUT);
		item.setUserId(UserHelper.getUserId(context));
		ProgressDialogUtil.showPrograssDialog(context);

		new AsyncTask<Void, Void, ResponseBean>() {
			private ResponseBean responseBean;
			private MQ_Service mService = new MQ_ServiceImpl();

			@Override
			protected ResponseBean doInBackground(Void... arg0) {
				// Any exception leaves responseBean null, which onPostExecute reports as a failed
				// request.
				try {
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

				ProgressDialogUtil.dismissProgressDialog();
				if (data == null) {
					// 网络请求失败
					if (!isTimerOut_takeout) {
						Toast.makeText(context, context.getResources().getString(R.string.request_faith),
								Toast.LENGTH_SHORT).show();
					} else {
						isTimerOut_takeout = false;
					}
				} else {
					// "0000" counts as success; any other code shows the server's own message.
					if ("0000".equals(data.getCode())) {
						Toast.makeText(context, context.getResources().getString(R.string.taken_out_member_tip),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}

	/**
	 * @Description 更新list中每条item的状态
	 * @Title updateDatas
	 * @param bean void
	 */
	public void updateDatas(CommunityMemeberBean bean) {

		// Matching is by member id, not by object identity, so every entry with that id gets
		// bean's select flag: first in memeberBean's selected list when it is set, then in this
		// list, before a redraw.
		if (memeberBean != null) {
			for (int j = 0; j < memeberBean.getSelectMemeberDatas().size(); j++) {
				if (bean.getMemberId()
						.equals(((CommunityMemeberBean) memeberBean.getSelectMemeberDatas().get(j)).getMemberId())) {
					((CommunityMemeberBean) memeberBean.getSelectMemeberDatas().get(j)).setSelect(bean.isSelect());
				}
			}
		}

		for (int i = 0; i < list.size(); i++) {
			if (bean.getMemberId().equals(list.get(i).getMemberId())) {
				list.get(i).setSelect(bean.isSelect());
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 加载数据项
	 */
	public final void addItem(CommunityMemeberBean newItem) {
		// Duplicates by equals are skipped, and nothing is redrawn, so callers must call
		// notifyDataSetChanged.
		if (!list.contains(newItem)) {
			list.add(newItem);
		}
	}

	public void clearDatas() {

		list.clear();
	}

	public List<CommunityMemeberBean> getSelectlist() {
		List<CommunityMemeberBean> selectlist = new ArrayList<CommunityMemeberBean>();
		for (CommunityMemeberBean bean : list) {
			if (bean.isSelect()) {
				selectlist.add(bean);
			}

		}
		return selectlist;
	}

	public void updatelist(CommunityMemeberBean bean) {
		for (int i = 0; i < list.size(); i++) {
			if (bean.getMemberId().equals(list.get(i).getMemberId())) {
				list.get(i).setSelect(bean.isSelect());
			}
		}
		notifyDataSetChanged();

	}

	public void addlist(List<CommunityMemeberBean> list) {
		if (list == null || list.isEmpty()) {
			return;
		} else {
			for (CommunityMemeberBean bean : list) {
				addItem(bean);
			}
		}
	}

	private class ViewHolder {
		CircularImage memberPic;
		ImageView circleMemRole;
		TextView memberName;
		TextView alpha;
		ImageView choiceImage;
		ImageView selectIcon;
	}

	/**
	 * Flips its item's select flag and passes the item to updateDatas, which spreads the flag by
	 * member id and refreshes.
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
