/*
 * Binds circle entries into list rows, each showing a background image, a logo, a title, a
 * description and up to three preview photos. Images load through the shared Universal Image
 * Loader instance with one placeholder drawable. Tapping a preview photo opens the dynamic detail
 * screen for that photo's dynamic id. Tapping the logo sends a role request for the current user
 * on a background task, and the reply decides whether the browse screen or the member screen
 * opens. Rows are reused through the HoldView tag, so every bind resets what a previous row may
 * have left in the views.
 */
package com.mimevio.adapter.search;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.circle.CircleBrowseActivity;
import com.mimevio.activity.circle.CircleMemberActivity;
import com.mimevio.activity.dynamic.DynamicDetailActivity;
import com.mimevio.bean.dynamic.DynamicBean;
import com.mimevio.bean.dynamic.HotCircleDynamicBean;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.bean.search.MyCircleGroupBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gikoomps.core.component.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HotCircleAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context = null;
	/**
	 * 图片异步加载
	 */
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	/**
	 * 数据源
	 */
	private List<MyCircleGroupBean> datas;

	private LoginBean userInfo;
	private ImageLoader imageLoader;
	/**
	 * Shared display settings: the same placeholder shows while loading, for an empty URI and on
	 * failure. Bitmaps are cached in memory and on disk and decoded as RGB_565, which uses two
	 * bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;

	/**
	 * service层
	 */
	private MQ_Service mService;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param datas
	 */
	public HotCircleAdapter(Context context, List<MyCircleGroupBean> datas) {
		this.userInfo = UserHelper.getLoginUserInfo(context);
		this.imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mq_about)
				.showImageForEmptyUri(R.drawable.mq_about)
				.showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Service used by the logo click's background task to send the role request.
		this.mService = new MQ_ServiceImpl();
		this.context = context;
		// A null list is replaced by an empty one; otherwise the caller's list is kept by
		// reference, so clearDatas and addItem change the caller's list as well.
		if (datas == null) {
			this.datas = new ArrayList<MyCircleGroupBean>();
		} else {
			this.datas = datas;
		}
	}

	/**
	 * 清楚数据源
	 */
	public void clearDatas() {
		// Does not notify observers; call notifyDataSetChanged afterwards so the list redraws.
		this.datas.clear();
	}

	/**
	 * 批量添加
	 */
	public void addDatas(List<MyCircleGroupBean> result) {
		// A null or empty batch changes nothing.
		if (result == null || result.isEmpty()) {
			return;
		}
		// Each item goes through addItem, so duplicates are dropped both within the batch and
		// against data already held.
		for (MyCircleGroupBean item : result) {
			addItem(item);
		}
	}

	/**
	 * 添加一个元素
	 */
	public final void addItem(MyCircleGroupBean item) {
		// The duplicate check uses List.contains, so it depends on how MyCircleGroupBean
		// implements equals.
		if (!this.datas.contains(item)) {
			this.datas.add(item);
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MyCircleGroupBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift after clearing or adding.
		return position;
	}

	/**
	 * Caches a row's child views on the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class HoldView {
		TextView circleTitle;
		TextView circleDesc;
		ImageView ItemImage;
		ImageView mImage;
		ImageView firstCircleImage;
		ImageView circleLogImage;
		ImageView firstDynImage;
		ImageView secondDynImage;
		ImageView thirdDynImage;

		HorizontalListView otherCircleView;
		Gallery otherCirclePhoto;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			// Inflating with a null parent drops the layout root's own layout parameters.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_hotcircle_layout, null);
			holdView.firstCircleImage = (ImageView) convertView.findViewById(R.id.firstCirclePhoto);
			holdView.circleLogImage = (ImageView) convertView.findViewById(R.id.circleLogPhoto);
			holdView.circleTitle = (TextView) convertView.findViewById(R.id.circleTitle);
			holdView.circleDesc = (TextView) convertView.findViewById(R.id.circleDesc);
			holdView.firstDynImage = (ImageView) convertView.findViewById(R.id.firstDynImage);
			holdView.secondDynImage = (ImageView) convertView.findViewById(R.id.secondDynImage);
			holdView.thirdDynImage = (ImageView) convertView.findViewById(R.id.thirdDynImage);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		final MyCircleGroupBean myCircleGroupBean = datas.get(position);
		if (myCircleGroupBean != null) {
			String backGroundUrl = myCircleGroupBean.getCircleBackground();
             // A URL that is null, empty or the literal text null counts as missing.
             if (backGroundUrl != null && !"".equals(backGroundUrl) && !"null".equals(backGroundUrl)) {
            	 imageLoader.displayImage(backGroundUrl, holdView.firstCircleImage, options);
			} else {
				// Cancelling first keeps a load started for the row this view previously showed
				// from landing on top of the placeholder.
				imageLoader.cancelDisplayTask(holdView.firstCircleImage);
				holdView.firstCircleImage.setImageDrawable(null);
				holdView.firstCircleImage.setBackgroundResource(R.drawable.mq_about);
			}
		}


		
		String circleLogUrl = myCircleGroupBean.getCircleLog();
	    if (circleLogUrl != null && !"".equals(circleLogUrl) && !"null".equals(circleLogUrl)) {
	    	imageLoader.displayImage(circleLogUrl, holdView.circleLogImage, options);
		} else {
			imageLoader.cancelDisplayTask(holdView.circleLogImage);
			holdView.circleLogImage.setImageResource(R.drawable.mq_about);
		}
		holdView.circleTitle.setText(myCircleGroupBean.getCircleTitle());
		holdView.circleDesc.setText(myCircleGroupBean.getCircleDesc());
		
		final List<HotCircleDynamicBean> dynamics = myCircleGroupBean.getmImgs();
		
		// With two dynamics, for example, the first two previews are visible and the third is
		// INVISIBLE, which keeps its space in the layout. Only indexes 0 to 2 are ever displayed,
		// so entries beyond the third are not shown.
		if (dynamics != null && dynamics.size() >0) {
			holdView.firstDynImage.setVisibility(View.VISIBLE);
			holdView.secondDynImage.setVisibility(dynamics.size() > 1 ? View.VISIBLE : View.INVISIBLE);
			holdView.thirdDynImage.setVisibility(dynamics.size() > 2 ? View.VISIBLE : View.INVISIBLE);
			for (int i = 0; i < dynamics.size(); i++) {
				 if (i == 0) {
					 imageLoader.displayImage(dynamics.get(0).getPhotoUrl(), holdView.firstDynImage, options);
				}
				 if (i == 1) {
					 imageLoader.displayImage(dynamics.get(1).getPhotoUrl(), holdView.secondDynImage, options);
				}
				 if (i == 2) {
					 imageLoader.displayImage(dynamics.get(2).getPhotoUrl(), holdView.thirdDynImage, options);
				}
			}
		} 
		
		// With no list or an empty list, all three previews are GONE, so the photo strip collapses
		// entirely.
		if (dynamics == null) {
			holdView.firstDynImage.setVisibility(View.GONE);
			holdView.secondDynImage.setVisibility(View.GONE);
			holdView.thirdDynImage.setVisibility(View.GONE);
		}else if (dynamics != null && dynamics.size() == 0) {
			holdView.firstDynImage.setVisibility(View.GONE);
			holdView.secondDynImage.setVisibility(View.GONE);
			holdView.thirdDynImage.setVisibility(View.GONE);
		}
		
		// Listeners are set again on every bind so they capture this row's dynamics list rather
		// than one from a recycled row. Each listener checks the size again before reading its
		// index.
		holdView.firstDynImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dynamics != null && dynamics.size() > 0 && dynamics.get(0) != null) {
					String dynamicId = dynamics.get(0).getDynamicId();
					DynamicBean item = new DynamicBean();
					item.setDynamicId(dynamicId);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Only the dynamic id is filled in. The bean is turned into a string by
					// CommonThreadPool.asyncTransferObject and passed under the key bean.
					bundle.putString("bean",
							CommonThreadPool.asyncTransferObject(item));
					intent.putExtras(bundle);
					intent.setClass(context, DynamicDetailActivity.class);
					context.startActivity(intent);
				}
				
			}
		});
		
		holdView.secondDynImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dynamics != null && dynamics.size() > 1 && dynamics.get(1) != null) {
					String dynamicId = dynamics.get(1).getDynamicId();
					DynamicBean item = new DynamicBean();
					item.setDynamicId(dynamicId);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("bean",
							CommonThreadPool.asyncTransferObject(item));
					intent.putExtras(bundle);
					intent.setClass(context, DynamicDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});
		
		holdView.thirdDynImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dynamics != null && dynamics.size() > 2 && dynamics.get(2) != null) {
					String dynamicId = dynamics.get(2).getDynamicId();
					DynamicBean item = new DynamicBean();
					item.setDynamicId(dynamicId);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("bean",
							CommonThreadPool.asyncTransferObject(item));
					intent.putExtras(bundle);
					intent.setClass(context, DynamicDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});

		holdView.circleLogImage.setOnClickListener(new View.OnClickListener() {
			/**
			 * 圈内获取角色
			 * 
			 */
			@Override
			public void onClick(View v) {
				// The user id is read through UserHelper at click time.
				getRoles(myCircleGroupBean.getCircleId(), UserHelper.getUserId(context));
			}

			protected void getRoles(String qId, String userId) {

				/**
				 * 请求封装
				 */
				final RequestBean item = new RequestBean();
				// If building the JSON throws, the error is only printed and the request is still
				// sent, without data from this call.
				try {
					item.setData(new JSONObject().put("busineseId", qId).put(
							"userId", userId));
				} catch (Exception e) {
					e.printStackTrace();
				}
				item.setServiceURL(Const.Q_ROLE);

				// A new task is created and started for each click. The progress dialog is shown
				// on the UI thread before the request and dismissed when the result arrives.
				new AsyncTask<Void, Void, ResponseBean>() {

					private ResponseBean responseBean;

					@Override
					protected ResponseBean doInBackground(Void... params) {
						try {
							// Any exception leaves responseBean null, which onPostExecute reports
							// with a retry toast.
							responseBean = mService.requestService(item);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return responseBean;
					}

					private ProgressDialog pd;

					@Override
					protected void onPreExecute() {
						pd = ProgressDialog.show(context, "进入圈详情", "正在处理中...");
						super.onPreExecute();
					}

					@Override
					protected void onPostExecute(ResponseBean data) {
						super.onPostExecute(data);
						pd.dismiss();
						if (null == data) {
							Toast.makeText(context, "稍后重试！", Toast.LENGTH_SHORT)
									.show();
						} else if ("0000".equals(data.getCode())) {
							String qFlag = "";
							String dataStr = data.getRecord();
							if (dataStr != null && !"null".equals(dataStr)) {
								JSONObject jsonItem;
								try {
									// roleId 1 maps to flag 0, 2 maps to 3, and 3 maps to 1. Any
									// other roleId, or a JSON error, leaves the flag empty.
									jsonItem = new JSONObject(dataStr);
									// 根据roleId确定圈内标识
									if ("1".equals(jsonItem.getString("roleId"))) {
										qFlag = "0";
									} else if ("2".equals(jsonItem
											.getString("roleId"))) {
										qFlag = "3";
									} else if ("3".equals(jsonItem
											.getString("roleId"))) {
										qFlag = "1";
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// 无角色记录，进入浏览页
								qFlag = "2";
							}

							// Only flag 2 opens the browse screen, which receives the title under
							// circleTitle. Every other flag, including an empty one, opens the
							// member screen, which receives it under title.
							if ("2".equals(qFlag)) {
								Intent intent = new Intent(context,
										CircleBrowseActivity.class);
								intent.putExtra("circleLog",
										myCircleGroupBean.getCircleLog());
								intent.putExtra("circleTitle",
										myCircleGroupBean.getCircleTitle());
								intent.putExtra("backGroundUrl",
										myCircleGroupBean.getCircleBackground());
								intent.putExtra("id",
										myCircleGroupBean.getCircleId()
												.toString());
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										CircleMemberActivity.class);
								intent.putExtra("circleLog", myCircleGroupBean.getCircleLog());
								intent.putExtra("backGroundUrl", myCircleGroupBean.getCircleBackground());
								intent.putExtra("id", myCircleGroupBean.getCircleId().toString());
								intent.putExtra("title", myCircleGroupBean.getCircleTitle().toString());
								context.startActivity(intent);
							}
						} else {
							Toast.makeText(context, "稍后重试！", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}.execute();
			}
		});

		return convertView;

	}

}
