/*
 * Fills a RecyclerView of circle cards: each row shows a background and logo, the title, an
 * optional description and up to three photo thumbnails taken from the circle's dynamics, with
 * images loaded through Universal Image Loader. Tapping a thumbnail opens SquareDetailActivity for
 * that dynamic. Tapping the card asks the service for the current user's role in the circle on a
 * background AsyncTask, and the reply decides whether CircleBrowseActivityD or
 * CircleJoinedActivityD opens. Every view holder shares the adapter's list, context, image loader,
 * display options and service object. onBindViewHolder hands all binding to
 * PopularViewHolder.addDetail, which sets each view's state in both the filled and the empty
 * branch.
 */
package com.evrelor.hy.search.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.circle.CircleBrowseActivityD;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.mimevio.activity.square.SquareDetailActivity;
import com.mimevio.bean.dynamic.DynamicBean;
import com.mimevio.bean.dynamic.HotCircleDynamicBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.bean.search.MyCircleGroupBean;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import gikoomps.core.component.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds one MyCircleGroupBean per row, and the row count is exactly the size of the list passed to
 * the constructor.
 */
public class PopularCircleAdapter extends RecyclerView.Adapter<PopularCircleAdapter.PopularViewHolder> {
    /**
     * Never null after construction, because the constructor swaps a null argument for an empty
     * list, so getItemCount can call size() without a check.
     */
    private List<MyCircleGroupBean> datas;
    /**
     * Used to inflate rows, to start activities from click handlers and to show the progress
     * dialog and toasts, so it must stay valid while rows can still be clicked.
     */
    private Context context = null;
    /**
     * Universal Image Loader singleton shared by all rows, so cancelDisplayTask on a view stops
     * whatever load any earlier bind queued for it.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Every load through this adapter uses these options, so the same placeholder drawable covers
     * loading, empty-URI and failed loads, and RGB_565 decoding drops alpha to save memory.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.mq_about) // 下载时的图片
            .showImageForEmptyUri(R.drawable.mq_about) //url为空时的图片
            .showImageOnFail(R.drawable.mq_about) // 下载失败时的图片
            .cacheInMemory(true) //将下载后的图片缓存到内存中
            .cacheOnDisk(true) //将下载后的图片缓存到硬盘中
            .bitmapConfig(Bitmap.Config.RGB_565).build();// 这里设置图片的解码类型
    /**
     * One service instance per adapter, called only from doInBackground of the role-lookup task.
     */
    private MQ_Service mService = new MQ_ServiceImpl();

    /**
     * The list is kept as given rather than copied, so changes the caller makes to it show up
     * after the next notify call.
     */
    public PopularCircleAdapter(Context mContext,List<MyCircleGroupBean> groups){
        context = mContext;
        if (groups == null) {
            groups = new ArrayList<MyCircleGroupBean>();
        }
        this.datas = groups;
    }

    /**
     * The same row layout is used for every position, because viewType is ignored.
     */
    @Override
    public PopularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.search_hotcircle_layout,null);
        PopularViewHolder holder=new PopularViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PopularViewHolder holder, int position) {
        // All per-row work lives in the holder, so the outer adapter only forwards the position.
        holder.addDetail(position);
    }

    @Override
    public int getItemCount() {
        // Zero for an empty or null input list, in which case the RecyclerView shows no rows.
        return datas.size();
    }

    /**
     * Inner (non-static) class so it can reach datas, context, imageLoader, options and mService
     * of the adapter.
     */
    class PopularViewHolder extends RecyclerView.ViewHolder {
        private ImageView ItemImage;
        private HorizontalListView otherCircleView;
        private Gallery otherCirclePhoto;
        private ImageView mImage;
        private View itemView;
        private ImageView firstCirclePhoto;
        private ImageView circleLogImage;
        private TextView circleTitle;
        private TextView circleDesc;
        private ImageView firstDynImage;
        private ImageView secondDynImage;
        private ImageView thirdDynImage;

        /**
         * Looks each child view up once here, so later binds for a recycled holder reuse these
         * references instead of calling findViewById again.
         */
        public PopularViewHolder(View view){
            super(view);
            itemView = view;
            firstCirclePhoto = (ImageView)itemView.findViewById(R.id.firstCirclePhoto);
            circleLogImage = (ImageView)itemView.findViewById(R.id.circleLogPhoto);
            circleTitle = (TextView)itemView.findViewById(R.id.circleTitle);
            circleDesc = (TextView)itemView.findViewById(R.id.circleDesc);
            firstDynImage = (ImageView)itemView.findViewById(R.id.firstDynImage);
            secondDynImage = (ImageView)itemView.findViewById(R.id.secondDynImage);
            thirdDynImage = (ImageView)itemView.findViewById(R.id.thirdDynImage);
        }

        /**
         * Called for every bind, including binds of recycled holders, so each view it touches is
         * set explicitly on every path.
         */
        public void addDetail(int position) {
            final MyCircleGroupBean myCircleGroupBean = datas.get(position);
            // Math.random() is in [0,1), so the value is 1 to 10; for example 0.37 gives 1 + 3.7 =
            // 4.7, cast to 4, which selects circleinfoback_7.
            int random = (int)(1+(Math.random()*10));
            if (random == 1){
                firstCirclePhoto.setImageResource(R.drawable.circleinfoback_1);
            } else if (random == 2){
                firstCirclePhoto.setImageResource(R.drawable.circleinfoback_2);
            }else if (random == 3){
                firstCirclePhoto.setImageResource(R.drawable.circleinfoback_2);
            }else if (random == 4){
                firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
            }else if (random == 5){
                firstCirclePhoto.setImageResource(R.drawable.circleinfoback_5);
            }else if (random == 6){
                firstCirclePhoto.setImageResource(R.drawable.circleinfoback_5);
            }else if (random == 7){
                firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
            }else if (random == 8){
                firstCirclePhoto.setImageResource(R.drawable.circleinfoback_8);
            }else if (random == 9){
                firstCirclePhoto.setImageResource(R.drawable.circleinfoback_9);
            }else if (random == 10){
                firstCirclePhoto.setImageResource(R.drawable.circleinfoback_10);
            }else {
                firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
            }
            // The random drawable stays as the background unless the bean carries a usable URL, in
            // which case the loader replaces it.
            if (myCircleGroupBean != null){
                final String backGroundUrl = myCircleGroupBean.getCircleBackground();
                // The literal text "null" is treated the same as a missing or empty URL, so a
                // serialized null from the server does not start a load.
                if (backGroundUrl != null && (!"".equals(backGroundUrl)) && (!"null".equals(backGroundUrl)) ){
                    imageLoader.displayImage(backGroundUrl, firstCirclePhoto, options);
                }
            }

            String circleLogUrl = myCircleGroupBean.getCircleLog();
            // The else branch cancels any pending load for this recycled view before it sets the
            // placeholder, so a late result from an earlier row cannot overwrite it.
            if (circleLogUrl != null && (!"".equals(circleLogUrl)) && (!"null".equals(circleLogUrl))){
                imageLoader.displayImage(circleLogUrl, circleLogImage, options);
            }else {
                imageLoader.cancelDisplayTask(circleLogImage);
                circleLogImage.setImageResource(R.drawable.mq_about);
            }
            circleTitle.setText(myCircleGroupBean.getCircleTitle());
            String tmp = myCircleGroupBean.getCircleDesc();
            // An empty or null description hides the TextView entirely, and the else branch makes
            // it visible again for recycled rows that were hidden before.
            if ("".equals(tmp) || tmp == null){
                circleDesc.setVisibility(View.GONE);
            }else {
                circleDesc.setVisibility(View.VISIBLE);
                circleDesc.setText(myCircleGroupBean.getCircleDesc());
            }
            // Null hides all three thumbnails, while a list with fewer than three usable entries
            // keeps the missing slots visible but disabled.
            final List<HotCircleDynamicBean> dynamics = myCircleGroupBean.getmImgs();
            if (dynamics == null){
                firstDynImage.setVisibility(View.GONE);
                secondDynImage.setVisibility(View.GONE);
                thirdDynImage.setVisibility(View.GONE);
            }else{

                // Slot 1 is filled only when the list has at least one item and that item's photo
                // URL is not null, empty or "null".
                if (dynamics != null && dynamics.size() >= 1
                        && (!(dynamics.get(0).getPhotoUrl() == null
                        || dynamics.get(0).getPhotoUrl().equals("")||dynamics.get(0).getPhotoUrl().equals("null")))){
                    firstDynImage.setVisibility(View.VISIBLE);
                    firstDynImage.setEnabled(true);
                    imageLoader.displayImage(dynamics.get(0).getPhotoUrl(), firstDynImage, options);
                    // The listener reads dynamics.get(0) when it is clicked, so it uses the list
                    // captured at bind time, not the adapter's current data.
                    firstDynImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dynamics.get(0) != null){
                                String dynamicId = dynamics.get(0).getDynamicId();
                                DynamicBean item = new DynamicBean();
                                item.setDynamicId(dynamicId);
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // The dynamic id goes both as the "id" extra and inside the
                                // serialized DynamicBean under "bean", and the bean carries only
                                // that id.
                                intent.putExtra("id", dynamicId);
                                bundle.putString("bean", CommonThreadPool.asyncTransferObject(item));
                                intent.putExtras(bundle);
                                intent.setClass(context, SquareDetailActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                } else {
                    // The slot keeps its space in the row but is disabled, so a click listener
                    // left from an earlier bind of this recycled view does not fire, and the
                    // pending load is cancelled before the image is cleared.
                    firstDynImage.setVisibility(View.VISIBLE);
                    firstDynImage.setEnabled(false);
                    firstDynImage.setBackgroundResource(R.drawable.mq_about);
                    imageLoader.cancelDisplayTask(firstDynImage);
                    firstDynImage.setImageDrawable(null);
                }

                // Same rule as the first slot, for index 1; a list of size 1 therefore leaves this
                // slot and the third one disabled.
                if (dynamics != null && dynamics.size() >= 2
                        && (!(dynamics.get(1).getPhotoUrl() == null
                        || dynamics.get(1).getPhotoUrl().equals("")||dynamics.get(1).getPhotoUrl().equals("null")))){
                    secondDynImage.setVisibility(View.VISIBLE);
                    secondDynImage.setEnabled(true);
                    imageLoader.displayImage(dynamics.get(1).getPhotoUrl(), secondDynImage, options);
                    secondDynImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dynamics.get(1) != null){
                                String dynamicId = dynamics.get(1).getDynamicId();
                                DynamicBean item = new DynamicBean();
                                item.setDynamicId(dynamicId);
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                intent.putExtra("id", dynamicId);
                                bundle.putString("bean", CommonThreadPool.asyncTransferObject(item));
                                intent.putExtras(bundle);
                                intent.setClass(context, SquareDetailActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                }else {
                    // Disabled placeholder slot; setEnabled(false) is what stops the listener set
                    // in an earlier bind from opening a detail screen.
                    secondDynImage.setVisibility(View.VISIBLE);
                    secondDynImage.setEnabled(false);
                    secondDynImage.setBackgroundResource(R.drawable.mq_about);
                    imageLoader.cancelDisplayTask(secondDynImage);
                    secondDynImage.setImageDrawable(null);
                }


                // Same rule for index 2, so only a list of three or more items can enable all
                // three thumbnails.
                if (dynamics != null && dynamics.size() >= 3
                        && (!(dynamics.get(2).getPhotoUrl() == null
                        || dynamics.get(2).getPhotoUrl().equals("")||dynamics.get(2).getPhotoUrl().equals("null")))){
                    thirdDynImage.setVisibility(View.VISIBLE);
                    thirdDynImage.setEnabled(true);
                    imageLoader.displayImage(dynamics.get(2).getPhotoUrl(), thirdDynImage, options);
                    thirdDynImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dynamics.get(2) != null){
                                String dynamicId = dynamics.get(2).getDynamicId();
                                DynamicBean item = new DynamicBean();
                                item.setDynamicId(dynamicId);
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                intent.putExtra("id", dynamicId);
                                bundle.putString("bean", CommonThreadPool.asyncTransferObject(item));
                                intent.putExtras(bundle);
                                intent.setClass(context, SquareDetailActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                }else {
                    // Placeholder handling for the third slot, matching the other two.
                    thirdDynImage.setVisibility(View.VISIBLE);
                    thirdDynImage.setEnabled(false);
                    thirdDynImage.setBackgroundResource(R.drawable.mq_about);
                    imageLoader.cancelDisplayTask(thirdDynImage);
                    thirdDynImage.setImageDrawable(null);
                }
            }

            // A new listener is set on every bind, so the card always opens the circle of the bean
            // at the current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRoles(myCircleGroupBean.getCircleId(), UserHelper.getUserId(context));
                }

                // Builds a request whose JSON data holds "busineseId" (the circle id) and
                // "userId", then runs the service call off the main thread.
                protected void getRoles(String qId, final String userId){
                    final RequestBean item = new RequestBean();
                    try {
                        // If building the JSON throws, the exception is only printed and the
                        // request is still sent without the data set here.
                        item.setData(new JSONObject().put("busineseId", qId).put("userId",userId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.setServiceURL(Const.Q_ROLE);
                    // The dialog opens before the task starts and is closed in onPostExecute on
                    // the null path and on the non-null path alike.
                    ProgressDialogUtil.showPrograssDialog(context);

                    new AsyncTask<Void, Void, ResponseBean>(){
                        private ResponseBean responseBean;
                        private ProgressDialog pd;
                        @Override
                        protected ResponseBean doInBackground(Void... params) {
                            try {
                                // Any exception from the service is caught, so doInBackground
                                // returns null and onPostExecute shows the retry toast.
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
                            if (data == null) {
                                ProgressDialogUtil.dismissProgressDialog();
                                Toast.makeText(context, "稍后重试！", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the code "0000" counts as success; any other code shows the
                                // retry toast and opens nothing.
                                if ("0000".equals(data.getCode())) {
                                    // Starts empty, so a roleId outside "1" to "3", or a
                                    // JSONException from parsing the record, leaves it empty and
                                    // leads to CircleJoinedActivityD.
                                    String qFlag = "";
                                    String dataStr = data.getRecord();
                                    // A record that is null or the text "null" means no role,
                                    // which maps to browse mode below.
                                    if (dataStr != null && !"null".equals(dataStr)){
                                        JSONObject jsonItem = null;
                                        try {
                                            jsonItem = new JSONObject(dataStr);
                                            // Role mapping traced through the branches: roleId "1"
                                            // gives flag "0", "2" gives "3", and "3" gives "1".
                                            if ("1".equals(jsonItem.getString("roleId"))){
                                                qFlag = "0";
                                            } else if ("2".equals(jsonItem.getString("roleId"))){
                                                qFlag = "3";
                                            } else if ("3".equals(jsonItem.getString("roleId"))){
                                                qFlag = "1";
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }else {
                                        // No role record: open the circle in browse mode
                                        qFlag = "2";
                                    }

                                    // Only flag "2" (no role record) opens the browse screen;
                                    // flags "0", "1", "3" and the empty flag all open the joined
                                    // screen.
                                    if ("2".equals(qFlag)) {
                                        // The browse screen receives the description under
                                        // "circleDesc" and the title under "circleTitle".
                                        Intent intent = new Intent(context, CircleBrowseActivityD.class);
                                        intent.putExtra("circleLog",myCircleGroupBean.getCircleLog());
                                        intent.putExtra("circleTitle",myCircleGroupBean.getCircleTitle());
                                        intent.putExtra("backGroundUrl",myCircleGroupBean.getCircleBackground());
                                        intent.putExtra("id",myCircleGroupBean.getCircleId().toString());
                                        intent.putExtra("circleDesc",myCircleGroupBean.getCircleDesc());
                                        context.startActivity(intent);
                                    } else {
                                        // The joined screen receives the circle type and the title
                                        // under the key "title" instead of "circleTitle", and no
                                        // description.
                                        Intent intent = new Intent(context, CircleJoinedActivityD.class);
                                        intent.putExtra("circleLog",myCircleGroupBean.getCircleLog());
                                        intent.putExtra("circleType",myCircleGroupBean.getCircleType());
                                        intent.putExtra("backGroundUrl",myCircleGroupBean.getCircleBackground());
                                        intent.putExtra("id",myCircleGroupBean.getCircleId().toString());
                                        intent.putExtra("title",myCircleGroupBean.getCircleTitle().toString());
                                        context.startActivity(intent);
                                    }
                                } else {
                                    Toast.makeText(context, "稍后重试！", Toast.LENGTH_SHORT).show();
                                }
                                // Closes the dialog after the success and failure-code paths; the
                                // null-response path closed it earlier.
                                ProgressDialogUtil.dismissProgressDialog();
                            }
                        }
                    }.execute();
                }
            });
        }
    }
}
