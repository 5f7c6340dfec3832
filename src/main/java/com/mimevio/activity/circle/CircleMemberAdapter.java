/*
 * Shows a circle's members with role badges and avatars, and lets a row click pick the member that
 * a later role change applies to. A click stores that row's bean in flagBean. setDialog1 then
 * makes every listed bean with the same memberId a manager (role "2"), and setDialog2 makes it an
 * ordinary member (role "3"); both redraw the list. When a list is given, the adapter works on the
 * caller's own list, and its select helpers match beans by memberId.
 */
package com.mimevio.activity.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.activity.circle.dialog.ManipulateDialog;
import com.mimevio.activity.circle.dialog.ManipulateDialog1;
import com.mimevio.activity.circle.dialog.ManipulateDialog2;
import com.mimevio.activity.circle.dialog.ManipulateDialog3;
import com.mimevio.bean.community.CommunityMemeberBean;
import com.mimevio.bean.dynamic.CircleMemeberBean;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class CircleMemberAdapter extends BaseAdapter {

	private String roleId;
	private int circleId;
	/**
	 * Member picked by the last row click; setDialog1 and setDialog2 act on it.
	 */
	private CommunityMemeberBean flagBean;

	private Context context;
	private LayoutInflater inflater;
	private List<CommunityMemeberBean> list;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CircleMemeberBean memeberBean;
    private ManipulateDialog dialog;
	private ManipulateDialog1 dialog1;
	private ManipulateDialog2 dialog2;
	private ManipulateDialog3 dialog3;
	/**
	 * Current user's id, read once when the adapter is built.
	 */
	private String currUserId;


	public CircleMemberAdapter(Context context,
			List<CommunityMemeberBean> list) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		this.currUserId = UserHelper.getUserId(context);
		imageLoader = ImageLoader.getInstance();
		// One placeholder for loading, missing and failed avatars; images are cached in memory and
		// on disk and decoded as RGB_565 to halve per-pixel memory.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mq_about)
		.showImageForEmptyUri(R.drawable.mq_about)
		.showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// A null list becomes an empty one; a given list is kept as is, so changes here reach the
		// caller.
		if(list==null){
			this.list=(List<CommunityMemeberBean>) new ArrayList<CommunityMemeberBean>();
		}else{
			this.list=list;
		}
	}

	/**
	 * Upper-case initial: the pinyin initial for a Chinese character ("zhang1" gives 'Z'), the
	 * letter itself for a Latin letter, and the empty string otherwise; value must not be empty.
	 */
	public String getFirstChar(String value) {
		char[] firstChar = value.toCharArray();
		String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar[0]);
		if (print != null) {
			firstChar[0] = (char) (print[0].charAt(0) - 32);
		} else {
			if (firstChar[0] >= 'a' && firstChar[0] <= 'z')
				firstChar[0] = (char) (firstChar[0] - 32);

			if (firstChar[0] >= 'A' && firstChar[0] <= 'Z') {

			} else {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Recycled rows reuse the holder kept in the view tag, so each field below is set again
		// for the new bean.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.circle_member_item_1, null);
			holder = new ViewHolder();

			holder.memberPic = (CircularImage) convertView
					.findViewById(R.id.mqPic);
			holder.circleMemRole = (ImageView) convertView
					.findViewById(R.id.circleMemRole);
			holder.memberName = (TextView) convertView
					.findViewById(R.id.userAlias);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommunityMemeberBean cv = list.get(position);
		// Role "1" shows the main badge, "2" the manager badge, and "3" none.
		if("1".equals(cv.getRoleId())){
			holder.circleMemRole.setVisibility(View.VISIBLE);
			holder.circleMemRole.setImageResource(R.drawable.main);
		}else if("2".equals(cv.getRoleId())){
			holder.circleMemRole.setVisibility(View.VISIBLE);
			holder.circleMemRole.setImageResource(R.drawable.manager);
		}else if("3".equals(cv.getRoleId())){
			holder.circleMemRole.setVisibility(View.GONE);
		}
		
		holder.memberName.setText(cv.getNickname());
		String avatar=cv.getImageUrl();
		// A null URL, the literal text "null" or an empty string skips the loader and shows the
		// placeholder directly.
		if(avatar != null && !"null".equals(avatar) && !"".equals(avatar)){
			imageLoader.displayImage(avatar, holder.memberPic, options);
		}else{
			holder.memberPic.setImageResource(R.drawable.mq_about);
		}
		// Setting the listener on each bind replaces the one left from the row's previous bean;
		// the bean is looked up by position when the click happens.
		convertView.setOnClickListener(new View.OnClickListener(){   
            @Override   
            public void onClick(View v) {   
                CommunityMemeberBean bean = list.get(position);
                flagBean=bean;
            }   
        }); 
		
		return convertView;
	}

	private class ViewHolder {
		CircularImage memberPic;
		ImageView circleMemRole;
		TextView memberName;
		TextView alpha;
		ImageView choiceImage;
	}

	/**
	 * Sets role "2" on every list entry whose memberId matches the clicked member, then redraws; a
	 * row must have been clicked first, because flagBean starts out null.
	 */
	public void setDialog1(){			
		CommunityMemeberBean tmp = flagBean;

		for(int i =0;i<list.size();i++){
			if(list.get(i).getMemberId().equals(tmp.getMemberId())){
				list.get(i).setRoleId("2");
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Same as setDialog1 but sets role "3"; it also needs a prior row click.
	 */
	public void setDialog2(){	
		CommunityMemeberBean tmp = flagBean;

		for(int i =0;i<list.size();i++){
			if(list.get(i).getMemberId().equals(tmp.getMemberId())){
				list.get(i).setRoleId("3");
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Copies item's select flag to beans with the same memberId, first in memeberBean's list
	 * (skipped while it is null) and then in this list, then redraws.
	 */
	public void updateDatas(CommunityMemeberBean item) {

		for (int i = 0; memeberBean != null && i < memeberBean.getSelectMemeberDatas().size(); i++) {
			if (item.getMemberId().equals(
					((CommunityMemeberBean) memeberBean.getSelectMemeberDatas().get(i)).getMemberId())) {
				((CommunityMemeberBean) memeberBean.getSelectMemeberDatas().get(i))
						.setSelect(item.isSelect());
			}
		}
		for (int i = 0; i < list.size(); i++) {
			if (item.getMemberId()
					.equals(list.get(i).getMemberId())) {
				list.get(i).setSelect(item.isSelect());
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Skips a bean that is already present according to CommunityMemeberBean.equals.
	 */
	public final void addItem(CommunityMemeberBean info) {
		if (!list.contains(info)) {
			list.add(info);
		}
	}

	public void clearDatas() {
		list.clear();
	}

	/**
	 * Returns a new list of the selected beans in display order; it is empty when none are
	 * selected.
	 */
	public List<CommunityMemeberBean> getSelectlist() {

		List<CommunityMemeberBean> result = new ArrayList<CommunityMemeberBean>();

		for (CommunityMemeberBean item : list) {
			if (item.isSelect()) {
				result.add(item);
			}
		}
		return result;
	}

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
	 * Null or empty input adds nothing; no redraw is requested, so callers must call
	 * notifyDataSetChanged themselves.
	 */
	public void addlist(List<CommunityMemeberBean> tempList) {
		if (tempList != null && !tempList.isEmpty()) {
			for (CommunityMemeberBean item : tempList) {
				addItem(item);
			}
		}
	}

	public void addRoleId(String roleId){
		this.roleId = roleId;
	}
	
	public void addCircleId(int circleId){
		this.circleId = circleId;
	}
	/**
	 * Flips a bean's select flag and spreads it with updateDatas, which redraws the list.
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
