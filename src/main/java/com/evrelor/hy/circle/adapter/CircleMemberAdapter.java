/*
 * Backs a list of a circle's members with a role badge, nickname and avatar per row. Tapping
 * another member's row opens one of four manipulation dialogs, chosen by the viewer's role in
 * CircleJoinedActivityD.myRoleId and the member's role. Each dialog gets the circle id and the
 * shared Handler. The tapped member is remembered in flagBean so that setDialog1 or setDialog2 can
 * later rewrite that member's role locally and redraw. addCircleId must be called before any tap,
 * or dialogs receive circle id 0.
 */
package com.evrelor.hy.circle.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class CircleMemberAdapter extends BaseAdapter {
	private Context context;
	private List<CircleMemberDetail> list;

	private LayoutInflater inflater;

	/**
	 * Only the most recently opened dialog of each kind is kept; each tap creates a new one.
	 */
	private ManipulateDialog dialog;
	private ManipulateDialog1 dialog1;
	private ManipulateDialog2 dialog2;
	private ManipulateDialog3 dialog3;

	private Handler handler;
	/**
	 * Parsed once from the stored user id, so a non-numeric id throws NumberFormatException in the
	 * constructor.
	 */
	private int currUserId;

	/**
	 * Set on each row tap; setDialog1 and setDialog2 need a tap first, or they fail on a null
	 * bean.
	 */
	private CircleMemberDetail flagBean;
	private int circleId;

	public CircleMemberAdapter(Context context, List<CircleMemberDetail> list, Handler handler) {
		this.handler = handler;
		this.context = context;
		inflater = LayoutInflater.from(context);
		currUserId = Integer.valueOf(UserHelper.getUserId(context));
		if (list == null) {
			this.list = new ArrayList<CircleMemberDetail>();
		} else {
			this.list = list;
		}
	}

	/**
	 * Upper-case initial of str: the first letter of a Hanyu Pinyin reading minus 32, an ASCII
	 * letter in upper case, or "" for anything else. An empty str throws.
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
	public CircleMemberDetail getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.circle_member_item_1, null);
			holder = new ViewHolder();
			holder.memberPic = (CircularImage) convertView.findViewById(R.id.mqPic);
			holder.circleMemRole = (ImageView) convertView.findViewById(R.id.circleMemRole);
			holder.memberName = (TextView) convertView.findViewById(R.id.userAlias);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CircleMemberDetail cv = list.get(position);
		if ("1".equals(cv.getRoleId())) {
			holder.circleMemRole.setVisibility(View.VISIBLE);
			holder.circleMemRole.setImageResource(R.drawable.main);
		} else if ("2".equals(cv.getRoleId())) {
			holder.circleMemRole.setVisibility(View.VISIBLE);
			holder.circleMemRole.setImageResource(R.drawable.manager);
		} else if ("3".equals(cv.getRoleId())) {
			holder.circleMemRole.setVisibility(View.GONE);
		}

		holder.memberName.setText(cv.getNickname());

		String imageUrl = cv.getImageUrl();
		// The literal text "null" is treated like a missing URL and shows the placeholder.
		if (imageUrl == null || "null".equals(imageUrl) || "".equals(imageUrl)) {
			holder.memberPic.setImageResource(R.drawable.mq_about);
		} else {
			ImageLoader.getInstance().displayImage(imageUrl, holder.memberPic);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The member is read again by the captured position at click time.
				CircleMemberDetail bean = list.get(position);
				flagBean = bean;
				// Nothing happens on the viewer's own row. A role-1 viewer gets ManipulateDialog1
				// for a role "2" member, ManipulateDialog for a role "3" member, and no dialog for
				// a role "1" member. Role-2 and role-3 viewers get ManipulateDialog2 and
				// ManipulateDialog3 for every other member.
				if (currUserId != bean.getMemberId()) {
					if (CircleJoinedActivityD.myRoleId == 1) {
						if ("2".equals(bean.getRoleId())) {
							dialog1 = new ManipulateDialog1(context, R.style.circle_mani_dialog_style, bean, circleId,
									handler);
							dialog1.show();
						} else if ("3".equals(bean.getRoleId())) {
							dialog = new ManipulateDialog(context, R.style.circle_mani_dialog_style, bean, circleId,
									handler);
							dialog.show();
						}
					}else if(CircleJoinedActivityD.myRoleId == 2) {
						dialog2 = new ManipulateDialog2(context, R.style.circle_mani_dialog_style, bean, circleId,
								handler);
						dialog2.show();
					} else if(CircleJoinedActivityD.myRoleId == 3){
						dialog3 = new ManipulateDialog3(context, R.style.circle_mani_dialog_style, bean, circleId,
								handler);
						dialog3.show();
					}

				} 
			}
		});
		return convertView;
	}

	/**
	 * Marks the last tapped member as role "2" by member id and redraws.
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

	/**
	 * Marks the last tapped member as role "3" by member id and redraws.
	 */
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
	 * 加载数据项
	 */
	public final void addItem(CircleMemberDetail newItem) {
		// Duplicates by equals are skipped and no redraw happens.
		if (!list.contains(newItem)) {
			list.add(newItem);
		}
	}

	public void clearDatas() {

		list.clear();
	}

	public void addlist(List<CircleMemberDetail> list) {
		if (list == null || list.isEmpty()) {
			return;
		} else {
			for (CircleMemberDetail bean : list) {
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
	}

	public void addCircleId(int circleId) {
		this.circleId = circleId;
	}

}
