/*
 * Shows a list of circles in a RecyclerView, with each circle's logo and name, and when a row is
 * tapped asks the server for the current user's role in that circle. Each holder's addDetail sets
 * a click listener that calls getRoles. getRoles sends the request on an AsyncTask while a
 * progress dialog is shown. On success, a missing role record for a circle whose type is not 1
 * opens the browse screen, and every other success opens the joined-circle screen. A null response
 * or a code other than "0000" shows a retry toast instead.
 */
package com.evrelor.hy.others.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.circle.CircleBrowseActivityD;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.mimevio.bean.personal.RingBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherCircleAdapter extends RecyclerView.Adapter<OtherCircleAdapter.Fragment3AdapterViewHolder> {
    private Context context;
    private List<RingBean> circles;
    private MQ_Service mService;
    public OtherCircleAdapter(Context context, List<RingBean> circles){
        this.context = context;
        this.circles = circles;
        // One service instance is created per adapter and reused by every role request that this
        // adapter's rows start.
        mService = new MQ_ServiceImpl();
    }
    protected void getRoles(final RingBean circle,String userId){
        // The request is declared final because the anonymous AsyncTask reads it on its background
        // thread.
        final RequestBean item = new RequestBean();
        try {
            // If building the JSON throws, setData is skipped, and the request is still sent with
            // only its service URL set.
            item.setData(new JSONObject().put("busineseId",""+circle.getId()).put("userId",userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        item.setServiceURL(Const.Q_ROLE);
        // The dialog is shown on the UI thread before the task starts, and onPostExecute dismisses
        // it whatever the outcome.
        ProgressDialogUtil.showPrograssDialog(context);
        new AsyncTask<Void, Void, ResponseBean>() {


            private ResponseBean responseBean;

            @Override
            protected ResponseBean doInBackground(Void... params) {

                try {
                    // An exception leaves responseBean null, and onPostExecute then treats that as
                    // a failure and shows the toast.
                    responseBean = mService.requestService(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return responseBean;
            }

            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected void onPostExecute(ResponseBean data) {
                super.onPostExecute(data);

                if (data == null) {
                    Toast.makeText(context, "稍后重试！", Toast.LENGTH_SHORT).show();
                } else {
                    if ("0000".equals(data.getCode())) {

                        String qFlag = "";
                        String dataStr = data.getRecord();
                        // Both a null record and the literal text "null" count as having no role,
                        // which sets qFlag to "2".
                        if (dataStr != null&& !"null".equals(dataStr)) {
                            try {
                                JSONObject jsonItem = new JSONObject(dataStr);
                                // roleId "1" maps to "0", "2" maps to "3" and "3" maps to "1". Any
                                // other value, or a missing key that makes getString throw, leaves
                                // qFlag empty, and the joined-circle branch handles that case.
                                if ("1".equals(jsonItem.getString("roleId"))) {
                                    qFlag = "0";
                                } else if ("2".equals(jsonItem.getString("roleId"))) {
                                    qFlag = "3";
                                } else if ("3".equals(jsonItem.getString("roleId"))) {
                                    qFlag = "1";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            qFlag = "2";
                        }

                        // Only the no-role case on a circle whose type is not 1 opens the browse
                        // screen. For example, a null record with circleType 1 still opens the
                        // joined-circle screen.
                        if("2".equals(qFlag)&& circle.getCircleType()!=1){
                            Intent intent = new Intent(context, CircleBrowseActivityD.class);
                            intent.putExtra("circleLog", circle.getLogoPhotoUrl());
                            intent.putExtra("circleTitle", circle.getCircleName());
                            intent.putExtra("backGroundUrl", circle.getBackgroudPicUrl());
                            // Both intents pass the circle id as a String, not as a number.
                            intent.putExtra("id", String.valueOf(circle.getId()));
                            intent.putExtra("circleDesc", circle.getCircleDesc());
                            context.startActivity(intent);
                        }else {
                            //跳转到圈首页
                            Intent intent = new Intent();
                            intent.putExtra("id", String.valueOf(circle.getId()));//圈ID
                            intent.putExtra("title", circle.getCircleName());
                            intent.putExtra("backGroundUrl", circle.getBackgroudPicUrl());
                            intent.putExtra("circleLog", circle.getLogoPhotoUrl());
                            // The circle type is sent as a String, built by concatenating it with
                            // an empty string.
                            intent.putExtra("circleType", ""+circle.getCircleType());
                            intent.setClass(context, CircleJoinedActivityD.class);
                            context.startActivity(intent);

                        }



                    } else {

                        Toast.makeText(context, "稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                }
                // This runs after the toast branches and after startActivity, so the dialog closes
                // on every path through onPostExecute.
                ProgressDialogUtil.dismissProgressDialog();
            }

        }.execute();
    }
    @Override
    public Fragment3AdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view  = LayoutInflater.from(context).inflate(R.layout.yuan_personal_quan_gv_item,viewGroup,false);
        Fragment3AdapterViewHolder fragment3AdapterViewHolder = new Fragment3AdapterViewHolder(view);
        return fragment3AdapterViewHolder;
    }

    public void onBindViewHolder(Fragment3AdapterViewHolder fragment3AdapterViewHolder, int i) {
        // Binding is handed to the holder, which reads circles at adapter position i.
        fragment3AdapterViewHolder.addDetail(i);
    }


    @Override
    public int getItemCount() {
        // The row count comes straight from the list, so circles must not be null.
        return circles.size();
    }

    /**
     * The holder is a non-static inner class so that it can read circles and context and call
     * getRoles.
     */
    class Fragment3AdapterViewHolder extends RecyclerView.ViewHolder{
        ImageView circleLogo;
        TextView circleName;
        private View itemView;

        public Fragment3AdapterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            circleLogo = (ImageView)itemView.findViewById(R.id.personal_quan_gv_iv);
            circleName = (TextView)itemView.findViewById(R.id.personal_quan_gv_tv);

        }
        public void addDetail(final int position) {
            // The circle is captured as final, so a click acts on the item that was bound at this
            // moment.
            final RingBean circle = circles.get(position);
            // If the logo URL fails to load, Picasso shows the mq_about drawable instead.
            Picasso.with(context).load(circle.getLogoPhotoUrl()).error(R.drawable.mq_about).error(R.drawable.mq_about).into(circleLogo);
            circleName.setText(circle.getCircleName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user id is read when the row is clicked, not when it is bound.
                    getRoles(circle, UserHelper.getUserId(context));
                }
            });
        }
    }

}
