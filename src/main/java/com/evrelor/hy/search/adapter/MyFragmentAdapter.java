/*
 * Adapter for a list of the user's circles, with a fixed extra item at position 0 that opens the
 * circle-creation screen. getItemViewType maps position 0 to FOOTER_TYPE and every other position
 * to NOMRAL_TYPE. onCreateViewHolder and onBindViewHolder then pick the matching holder, and
 * circle rows read datas at index position minus 1. Tapping a circle's image opens
 * CircleJoinedActivityD with that circle's fields as extras.
 */
package com.evrelor.hy.search.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.evrelor.hy.circle.CreateCircleActivity;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.search.MyCircleGroupBean;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 我拥有的圈子
 */

public class MyFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<MyCircleGroupBean> datas;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private LoginBean userInfo;

    /**
     * View-type codes: NOMRAL_TYPE for circle rows, FOOTER_TYPE for the single item at position 0.
     */
    private static int NOMRAL_TYPE = 1;
    private static int FOOTER_TYPE = 2;

    public MyFragmentAdapter(Activity activity, List<MyCircleGroupBean> datas) {
        this.activity = activity;
        userInfo = UserHelper.getLoginUserInfo(activity);
        this.imageLoader = ImageLoader.getInstance();
        // Loading, empty and failed images all use the same drawable. Images are cached in memory
        // and on disk, decoded as RGB_565 and drawn with corner radius 15.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mq_about)
                .showImageForEmptyUri(R.drawable.mq_about)
                .showImageOnFail(R.drawable.mq_about)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15))
                .build();
        // A null list becomes an empty one so the count and bind code need no null checks. A
        // non-null list is kept as given, so the caller's later changes appear after a notify.
        if (datas == null)
            this.datas = new ArrayList<MyCircleGroupBean>();
        else {
            this.datas = datas;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == NOMRAL_TYPE) {
            view = LayoutInflater.from(activity).inflate(R.layout.search_mycircle_layout, null);
            holder = new MyFragmentViewHolder(view);
        } else if (viewType == FOOTER_TYPE) {
            view = LayoutInflater.from(activity).inflate(R.layout.search_mycircle_footer, null);
            holder = new MyFragmentFooterViewHolder(view);
        } else {
            // Only the two codes above are accepted; any other view type throws.
            throw new RuntimeException("There is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 binds the creation item. Other positions are shifted down by one, so adapter
        // position 3 shows datas.get(2).
        if (!isPositionHeader(position)) {
            ((MyFragmentViewHolder) holder).addDetail(position - 1);
        } else {
            ((MyFragmentFooterViewHolder) holder).addDetail();
        }
    }

    @Override
    public int getItemCount() {
        // One more than the data size, for the position-0 item; an empty list still shows that
        // single item.
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return FOOTER_TYPE;
        }
        return NOMRAL_TYPE;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    class MyFragmentViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView ItemImage;
        private TextView itemText;

        public MyFragmentViewHolder(View view) {
            super(view);
            itemView = view;
            ItemImage = (ImageView) itemView.findViewById(R.id.ItemImage);
            itemText = (TextView) itemView.findViewById(R.id.ItemText);
        }

        /**
         * Expects an index into datas, which is already shifted by onBindViewHolder.
         */
        public void addDetail(int position) {
            final MyCircleGroupBean myCircleGroupBean = datas.get(position);
            itemText.setText(myCircleGroupBean.getCircleTitle());
            String circleLogUrl = myCircleGroupBean.getCircleLog();
            if (!"".equals(circleLogUrl) && circleLogUrl != null && !"null".equals(circleLogUrl))
                imageLoader.displayImage(circleLogUrl, ItemImage, options);
            else
                imageLoader.displayImage("drawable://" + R.drawable.mq_head_default, ItemImage, options);
            // Only the image is clickable, not the whole row.
            ItemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CircleJoinedActivityD.class);
                    intent.putExtra("circleLog", myCircleGroupBean.getCircleLog());
                    intent.putExtra("circleType", myCircleGroupBean.getCircleType());
                    intent.putExtra("backGroundUrl", myCircleGroupBean.getCircleBackground());
                    // toString is called on the id and title here, so both must be non-null when
                    // the image is tapped.
                    intent.putExtra("id", myCircleGroupBean.getCircleId().toString());
                    intent.putExtra("title", myCircleGroupBean.getCircleTitle().toString());
                    activity.startActivity(intent);
                }
            });
        }
    }

    class MyFragmentFooterViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        public MyFragmentFooterViewHolder(View view) {
            super(view);
            itemView = view;
        }

        public void addDetail() {
            // Here the whole item view is clickable, and it opens the creation screen without any
            // extras.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CreateCircleActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
