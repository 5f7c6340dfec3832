/*
 * A RecyclerView adapter for hot-circle cards. Each card shows a background, a logo, a name, a
 * description and up to three dynamic thumbnails. Tapping a thumbnail opens SquareDetailActivity
 * for that dynamic. Tapping a card asks NetService for the user's role in the circle, and the
 * adapter's Handler receives the reply as message 311. The handler reads currentBean, which the
 * last card tap set, and opens either the browse or the joined circle screen. A second tap before
 * the reply changes which circle the reply opens.
 */
package com.evrelor.hy.popularsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.DynamicPhotoBrief;
import com.evrelor.hy.bean.HotCircleView;
import com.evrelor.hy.circle.CircleBrowseActivityD;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.evrelor.hy.networkutils.NetService;
import com.mimevio.activity.square.SquareDetailActivity;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import gikoomps.core.component.HorizontalListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopularSearchAdapter extends
		RecyclerView.Adapter<PopularSearchAdapter.PopularViewHolder> {

	/**
	 * Used for inflation, intents, toasts and the user id lookup, alongside the weak reference
	 * that the handler checks.
	 */
	private Activity context = null;
	/**
	 * A null list is replaced by an empty one so getItemCount works. A non-null list is kept as
	 * given, so the caller's later changes appear after a notify.
	 */
	private List<HotCircleView> datas;
	/**
	 * The circle of the most recent card tap. The handler reads it when the role reply arrives.
	 */
	private HotCircleView currentBean = null;
	private WeakReference<Activity> activityWeakReference;
	private NetService netService;
	
	public PopularSearchAdapter(Activity activity, List<HotCircleView> datas) {
		this.activityWeakReference = new WeakReference<Activity>(activity);
		this.context = activity;
		if(datas == null){
			this.datas = new ArrayList<HotCircleView>();
		}else{
			this.datas = datas;
		}
	}

	@Override
	public PopularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null parent, so the root layout params of the layout are not resolved
		// against the RecyclerView.
		View view = LayoutInflater.from(context).inflate(
				R.layout.search_hotcircle_layout, null);
		PopularViewHolder holder = new PopularViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(PopularViewHolder holder, int position) {
		// addDetail rebinds every view of the holder from the datas entry at this position.
		holder.addDetail(position);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	class PopularViewHolder extends RecyclerView.ViewHolder {


		private ImageView ItemImage;
	

		// 号圈背景
		private ImageView firstCirclePhoto;
		// 组织Logo
		private ImageView circleLogImage;
		// 组织名称
		private TextView circleTitle;
		// 组织简介
		private TextView circleDesc;
		// 号圈图片1
		private ImageView firstDynImage;
		// 号圈图片2
		private ImageView secondDynImage;
		// 号圈图片3
		private ImageView thirdDynImage;
		private HorizontalListView otherCircleView;
		private Gallery otherCirclePhoto;
		private ImageView mImage;
		private View itemView;

		/**
		 * Only the seven card views used by addDetail are looked up here.
		 */
		public PopularViewHolder(View view) {
			super(view);
			itemView = view;
			firstCirclePhoto = (ImageView) itemView.findViewById(R.id.firstCirclePhoto);
			circleLogImage = (ImageView) itemView.findViewById(R.id.circleLogPhoto);
			circleTitle = (TextView) itemView.findViewById(R.id.circleTitle);
			circleDesc = (TextView) itemView.findViewById(R.id.circleDesc);
			firstDynImage = (ImageView) itemView.findViewById(R.id.firstDynImage);
			secondDynImage = (ImageView) itemView.findViewById(R.id.secondDynImage);
			thirdDynImage = (ImageView) itemView.findViewById(R.id.thirdDynImage);
		}
		
		public void addDetail(int position) {
			final HotCircleView myCircleGroupBean = datas.get(position);
			// Picks a value from 1 to 10: Math.random() is in [0,1), so times 10 plus 1,
			// truncated, gives 1 to 10. Example: 0.37 gives 4.7, which becomes 4. Each value
			// selects a bundled placeholder background, so the placeholder can change on every
			// bind.
			int random = (int)(1 + Math.random() * (10));
			if (random == 1) {
				firstCirclePhoto.setImageResource(R.drawable.circleinfoback_1);
			} else if (random == 2) {
				firstCirclePhoto.setImageResource(R.drawable.circleinfoback_2);
			} else if (random == 3) {
				firstCirclePhoto.setImageResource(R.drawable.circleinfoback_2);
			} else if (random == 4) {
				firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
			} else if (random == 5) {
				firstCirclePhoto.setImageResource(R.drawable.circleinfoback_5);
			} else if (random == 6) {
				firstCirclePhoto.setImageResource(R.drawable.circleinfoback_5);
			} else if (random == 7) {
				firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
			} else if (random == 8) {
				firstCirclePhoto.setImageResource(R.drawable.circleinfoback_8);
			} else if (random == 9) {
				firstCirclePhoto.setImageResource(R.drawable.circleinfoback_9);
			} else if (random == 10) {
				firstCirclePhoto.setImageResource(R.drawable.circleinfoback_10);
			} else {
				firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
			}

		
			// 设置组织背景图片
			if (myCircleGroupBean.getCircleBackgroud() != null) {
				// A usable background URL replaces the placeholder through ImageLoader. A null,
				// empty or literal "null" URL leaves the placeholder in place.
				String backGroundUrl = myCircleGroupBean.getCircleBackgroud().getPhotoUrl();
				if (backGroundUrl != null && ! "".equals(backGroundUrl) && ! "null".equals(backGroundUrl)) {
					ImageLoader.getInstance().displayImage(backGroundUrl, firstCirclePhoto);
				}
			}

			// 设置组织Logo
			String circleLogUrl = myCircleGroupBean.getCircleLogoUrl();
			// The logo falls back to a bundled drawable when the URL is null, empty or the text
			// "null".
			if (circleLogUrl != null && !"".equals(circleLogUrl) && !"null".equals(circleLogUrl)) {
				ImageLoader.getInstance().displayImage(circleLogUrl, circleLogImage);
			} else {
				circleLogImage.setImageResource(R.drawable.mq_about);
			}

			
			// 设置组织title
			circleTitle.setText(myCircleGroupBean.getCircleName());

			// 设置组织简介
			String tmp = myCircleGroupBean.getCircleDesc();
			// The description view is hidden when the text is null or empty.
			if ("".equals(tmp) || tmp == null) {
				circleDesc.setVisibility(View.GONE);
			} else {
				circleDesc.setVisibility(View.VISIBLE);
				circleDesc.setText(myCircleGroupBean.getCircleDesc());
			}

			// 设置部落号圈的图片
			final List<DynamicPhotoBrief> dynamics = myCircleGroupBean.getDynamics();
			// A null dynamics list hides all three thumbnails. A non-null list always shows three
			// slots: slots beyond the list size are disabled and given a fixed drawable URI.
			// Example: with two dynamics, the first two are clickable and the third is a disabled
			// placeholder.
			if (dynamics == null) {
				firstDynImage.setVisibility(View.GONE);
				secondDynImage.setVisibility(View.GONE);
				thirdDynImage.setVisibility(View.GONE);
			} else {
				if (dynamics == null || dynamics.size() < 1) {
					firstDynImage.setVisibility(View.VISIBLE);
					firstDynImage.setEnabled(false);
					ImageLoader.getInstance().displayImage("drawable://2130837733", firstDynImage);
				} else {
					firstDynImage.setVisibility(View.VISIBLE);
					firstDynImage.setEnabled(true);
					ImageLoader.getInstance().displayImage(
							dynamics.get(0).getPhotoScalUrl(), firstDynImage);
					// A click opens SquareDetailActivity and passes the dynamic's id under the
					// "id" extra.
					firstDynImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dynamics.get(0) != null) {
								dynamics.get(0).getDynamicId();
								Intent intent = new Intent();
								intent.putExtra("id", dynamics.get(0)
										.getDynamicId());
								intent.setClass(context,
										SquareDetailActivity.class);
								context.startActivity(intent);
							}
						}
					});
				}

				if (dynamics == null || dynamics.size() < 2) {
					secondDynImage.setVisibility(View.VISIBLE);
					secondDynImage.setEnabled(false);
					ImageLoader.getInstance().displayImage("drawable://2130837733", secondDynImage);
				} else {
					secondDynImage.setVisibility(View.VISIBLE);
					secondDynImage.setEnabled(true);
					ImageLoader.getInstance().displayImage(
							dynamics.get(1).getPhotoScalUrl(), secondDynImage);
					secondDynImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dynamics.get(1) != null) {
								dynamics.get(1).getDynamicId();
								Intent intent = new Intent();
								intent.putExtra("id", dynamics.get(1)
										.getDynamicId());
								intent.setClass(context,
										SquareDetailActivity.class);
								context.startActivity(intent);
							}
						}
					});
				}

				if (dynamics == null || dynamics.size() < 3) {
					thirdDynImage.setVisibility(View.VISIBLE);
					thirdDynImage.setEnabled(false);
					ImageLoader.getInstance().displayImage("drawable://2130837733", thirdDynImage);
				} else {
					thirdDynImage.setVisibility(View.VISIBLE);
					thirdDynImage.setEnabled(true);
					ImageLoader.getInstance().displayImage(
							dynamics.get(2).getPhotoScalUrl(), thirdDynImage);
					thirdDynImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (dynamics.get(2) != null) {
								dynamics.get(2).getDynamicId();
								Intent intent = new Intent();
								intent.putExtra("id", dynamics.get(2)
										.getDynamicId());
								intent.setClass(context,
										SquareDetailActivity.class);
								context.startActivity(intent); 
							} 
						}
					});
				}
			}

			// 组织点击事件
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records the tapped circle in currentBean, then requests the user's role in
					// it with the adapter's handler. The progress dialog shown here is dismissed
					// when message 311 is handled. The stored user id must be numeric, because
					// Integer.valueOf throws otherwise.
					netService = NetService.getInstance();
					currentBean = myCircleGroupBean;
					String userId = UserHelper.getUserId(context);
					int uId = Integer.valueOf(userId);
					netService.requestSquareRoleData(handler,
							myCircleGroupBean.getCircleId(), uId, context);
					ProgressDialogUtil.showPrograssDialog(context);	
				}
			});

		}

	}

	// 网络返回
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Replies are ignored once the activity has been collected.
			Activity activity = activityWeakReference.get();
			if (activity != null) {
				// Only message 311 is handled, and only this branch dismisses the progress dialog.
				if (msg.what == 311) {
					ProgressDialogUtil.dismissProgressDialog();
					ResponseBean data = (ResponseBean) msg.obj;
					// A null body and a non-"0000" code both end in the same retry toast.
					if (data == null) {
						Toast.makeText(context, "稍后重试！", Toast.LENGTH_SHORT)
								.show();

					} else {
						if ("0000".equals(data.getCode())) {
							// Maps the role reply. A null or "null" record gives 2 (guest). roleId
							// 1 gives 0, roleId 2 gives 3 and roleId 3 gives 1. Any other roleId,
							// or JSON that fails to parse, leaves -1.
							int qFlag = -1; // 2：游客
							String dataStr = data.getRecord();
							if (dataStr == null || "null".equals(dataStr)) {
								qFlag = 2;
								} else {
								JSONObject mJsonObject;
								try {
									mJsonObject = new JSONObject(dataStr);
									int roleId = mJsonObject.getInt("roleId");
								if (roleId == 1) {
									qFlag = 0;
								} else if (roleId == 2) {
									qFlag = 3;
								} else if (roleId == 3) {
									qFlag = 1;
								}
								} catch (JSONException e) {
									e.printStackTrace();
								}
						
							}

							// 2：游客
							if (2 == qFlag) {

								// Only a guest (2) goes to the browse screen, with the logo, the
								// title, the background if present, the id as a string and the
								// description. Every other value, -1 included, falls to the joined
								// screen. Example: roleId 3 gives 1, which opens
								// CircleJoinedActivityD.
								Intent intent = new Intent(context,
										CircleBrowseActivityD.class);
								intent.putExtra("circleLog",
										currentBean.getCircleLogoUrl());

								intent.putExtra("circleTitle",
										currentBean.getCircleName());

								if (currentBean.getCircleBackgroud() != null) {
									intent.putExtra("backGroundUrl",
											currentBean.getCircleBackgroud().getPhotoUrl());
								}
								intent.putExtra("id", currentBean.getCircleId() + "");
								intent.putExtra("circleDesc", currentBean.getCircleDesc());
								context.startActivity(intent);
							} else {
								// The joined screen gets the name under "title" instead of
								// "circleTitle", and gets no description.
								Intent intent = new Intent(context,
										CircleJoinedActivityD.class);
								intent.putExtra("circleLog",
										currentBean.getCircleLogoUrl());
								if (currentBean.getCircleBackgroud() != null) {
									intent.putExtra("backGroundUrl",
											currentBean.getCircleBackgroud().getPhotoUrl());
								}
								intent.putExtra("id", currentBean.getCircleId() + "");
								intent.putExtra("title", currentBean.getCircleName());
								context.startActivity(intent);

						    }

						} else {
							Toast.makeText(context, "稍后重试！", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});


}
