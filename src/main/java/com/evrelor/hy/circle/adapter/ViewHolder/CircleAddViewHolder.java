/*
 * Binds one circle feed item into a row whose only bound view is the title text; it shows the
 * publisher's alias followed directly, with no separator, by the item content.
 */
package com.evrelor.hy.circle.adapter.ViewHolder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.bean.UserSnapshoot;

public class CircleAddViewHolder extends RecyclerView.ViewHolder {

    private View itemView;
    private Activity activity;

    //标题
    private TextView tipsTv;

    public CircleAddViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.itemView = itemView;
        this.activity = activity;

        tipsTv = (TextView) itemView.findViewById(R.id.circleadd_title);

    }

    public void addDetail(CircleDynamicDetail bean) {
        UserSnapshoot publishUser = bean.getPublishUser() ;
        // With no publish user the title is left untouched, so a reused holder keeps the text from
        // the item it showed before.
        if(publishUser !=null) {
            tipsTv.setText(publishUser.getUserAlias() + bean.getContent());
        }
    }

}
