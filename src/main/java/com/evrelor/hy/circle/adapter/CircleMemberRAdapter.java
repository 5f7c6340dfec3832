/*
 * Shows a circle's members in a RecyclerView, one row per member with badge, nickname and avatar.
 * Each view holder binds a row and, on tap, opens a manipulation dialog chosen by the viewer's
 * role in CircleJoinedActivityD.myRoleId and the member's role. The tapped member is kept in the
 * adapter's flagBean, which setDialog1 and setDialog2 use to rewrite that member's role locally
 * and redraw.
 */
package com.evrelor.hy.circle.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleMemberDetail;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.evrelor.hy.circle.dialog.ManipulateDialog;
import com.evrelor.hy.circle.dialog.ManipulateDialog1;
import com.evrelor.hy.circle.dialog.ManipulateDialog2;
import com.evrelor.hy.circle.dialog.ManipulateDialog3;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleMemberRAdapter extends RecyclerView.Adapter<CircleMemberRAdapter.CircleMemberViewHolder> {

	private Activity activity;
	private  List<CircleMemberDetail> list;

	private Handler handler;
	private int currUserId;

	private CircleMemberDetail flagBean;
	private int circleId;

	public CircleMemberRAdapter(Activity act, List<CircleMemberDetail> list, int circleId, Handler handler) {

		this.activity = act;
		// Kept as given, not null-checked, so a null list makes getItemCount throw.
		this.list = list;
		this.circleId = circleId;
		this.handler = handler;

		// A non-numeric stored user id throws NumberFormatException here.
		currUserId = Integer.valueOf(UserHelper.getUserId(activity));
	}

	@Override
	public CircleMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing parent with false applies the parent's layout params without attaching the row
		// yet; RecyclerView attaches it itself.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_member_item_1, parent, false);
		CircleMemberViewHolder vh = new CircleMemberViewHolder(itemView);
		return vh;
	}

	@Override
	public void onBindViewHolder(CircleMemberViewHolder holder, int position) {
		holder.addDetail(position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Requires a prior tap to set flagBean; every entry with that member id becomes role "2".
	 */
	public void setDialog1() {
		CircleMemberDetail bean = flagBean;
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i).getMemberId() == bean.getMemberId()) {
				list.get(i).setRoleId("2");
			}
		}
		notifyDataSetChanged();
	}

	public void setDialog2() {
		CircleMemberDetail bean = flagBean;
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i).getMemberId() == bean.getMemberId()) {
				list.get(i).setRoleId("3");
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Swaps the backing list without redrawing; callers must notify.
	 */
	public void setListData(List<CircleMemberDetail> list) {
		this.list = list;
	}

	public void clearDatas() {

		// Clears the current list without redrawing.
		list.clear();
	}

	class CircleMemberViewHolder extends RecyclerView.ViewHolder {
		private View itemView;
		private CircularImage memberPic;
		private ImageView circleMemRole;
		private TextView memberName;
		private CircleMemberDetail mBean;

		private ManipulateDialog dialog;
		private ManipulateDialog1 dialog1;
		private ManipulateDialog2 dialog2;
		private ManipulateDialog3 dialog3;

		public CircleMemberViewHolder(View itemView) {
			super(itemView);
           this.itemView = itemView;
			memberPic = (CircularImage) itemView.findViewById(R.id.mqPic);
			circleMemRole = (ImageView) itemView.findViewById(R.id.circleMemRole);
			memberName = (TextView) itemView.findViewById(R.id.userAlias);
		}

		/**
		 * Binding stores the bean in mBean, so a later tap acts on the member this holder
		 * currently shows, even after recycling.
		 */
		public void addDetail(int position) {
			this.mBean = list.get(position);

			// Any role id other than "1", "2" or "3" leaves the badge as the holder's last bind
			// set it.
			if ("1".equals(mBean.getRoleId())) {
				circleMemRole.setVisibility(View.VISIBLE);
				circleMemRole.setImageResource(R.drawable.main);
			} else if ("2".equals(mBean.getRoleId())) {
				circleMemRole.setVisibility(View.VISIBLE);
				circleMemRole.setImageResource(R.drawable.manager);
			} else if ("3".equals(mBean.getRoleId())) {
				circleMemRole.setVisibility(View.GONE);
			}

			memberName.setText(mBean.getNickname());

			String imageUrl = mBean.getImageUrl();
			// A null, empty or literal "null" URL shows the placeholder drawable.
			if (imageUrl == null || "null".equals(imageUrl) || "".equals(imageUrl)) {
				memberPic.setImageResource(R.drawable.mq_about);
			} else {
				ImageLoader.getInstance().displayImage(imageUrl, memberPic);
			}

			this.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CircleMemberDetail bean = mBean;
					flagBean = bean;
					// Nothing happens on the viewer's own row. A role-1 viewer gets a dialog only
					// for role "2" or "3" members. Role-2 and role-3 viewers get ManipulateDialog2
					// or ManipulateDialog3 for anyone else.
					if (currUserId != bean.getMemberId()) {
						if (CircleJoinedActivityD.myRoleId == 1) {
							if ("2".equals(bean.getRoleId())) {
								// 普通管理员
								 dialog1 = new ManipulateDialog1(activity, R.style.circle_mani_dialog_style, bean,
								 circleId, handler);
								 dialog1.show();
							} else if ("3".equals(bean.getRoleId())) {
								// 普通成员
								 dialog = new ManipulateDialog(activity, R.style.circle_mani_dialog_style, bean,
								 circleId, handler);
								 dialog.show();
							}
						}else if(CircleJoinedActivityD.myRoleId == 2) {
							dialog2 = new ManipulateDialog2(activity, R.style.circle_mani_dialog_style, bean, circleId,
									handler);
							dialog2.show();
						} else if(CircleJoinedActivityD.myRoleId == 3){
							dialog3 = new ManipulateDialog3(activity, R.style.circle_mani_dialog_style, bean, circleId,
									handler);
							dialog3.show();
						}
					}
				}
			});
		}

	}

}
