/*
 * Binds a list of CircleSnapshoot entries into grid cells showing each circle's logo and name.
 * Tapping a cell opens CircleJoinedActivityD, passing the circle's id, name, background URL, logo
 * URL and type as extras. Logos go through the process-wide ImageLoader without any configuration
 * here, so they depend on init having been called elsewhere, for example in Fragment1Adapter's
 * constructor. addDetail reads the shared list by position on each bind.
 */
package com.evrelor.hy.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleSnapshoot;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Fragment3Adapter extends RecyclerView.Adapter<Fragment3Adapter.Fragment3AdapterViewHolder> {

    private Context context;
    private List<CircleSnapshoot> circles;


    public Fragment3Adapter(Context context, List<CircleSnapshoot> detail) {
        this.context = context;
        this.circles = detail;

    }

    @Override
    public Fragment3AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters, and attachToRoot is false so that
        // RecyclerView can attach the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.yuan_personal_quan_gv_item, parent, false);
        return new Fragment3AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Fragment3AdapterViewHolder holder, int position) {
        holder.addDetail(position);
    }

    @Override
    public int getItemCount() {
        return circles.size();
    }

    class Fragment3AdapterViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        ImageView circleLogo;
        TextView circleName;

        public Fragment3AdapterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            circleLogo = (ImageView) itemView.findViewById(R.id.personal_quan_gv_iv);
            circleName = (TextView) itemView.findViewById(R.id.personal_quan_gv_tv);
        }

        public void addDetail(int position) {

            final CircleSnapshoot circle = circles.get(position);
            // Uses the logo's scan URL when it is non-null and non-empty, and otherwise the full
            // logo URL.
            if (circle.getLogoPhotoScanUrl() != null && !"".equals(circle.getLogoPhotoScanUrl())) {
                // No options are passed, so the loader applies the default display options from
                // its configuration.
                ImageLoader.getInstance().displayImage(circle.getLogoPhotoScanUrl(), circleLogo);
            } else {
                ImageLoader.getInstance().displayImage(circle.getLogoPhotoUrl(), circleLogo);
            }
            circleName.setText(circle.getCircleName());
            // The listener is rebound on each bind so that a recycled cell opens the circle it
            // currently displays.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The id and type are sent in their String forms, so the receiving activity
                    // must read those extras as strings.
                    intent.putExtra("id", String.valueOf(circle.getId()));
                    intent.putExtra("title", circle.getCircleName());
                    intent.putExtra("backGroundUrl", circle.getBackgroudPicUrl());
                    intent.putExtra("circleLog", circle.getLogoPhotoUrl());
                    intent.putExtra("circleType", circle.getCircleType() + "");
                    intent.setClass(context, CircleJoinedActivityD.class);
                    context.startActivity(intent);
                }
            });
        }
    }
}
