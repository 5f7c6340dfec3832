/*
 * Binds a list of HotCircleView items to a RecyclerView with two row layouts: rows whose dynamics
 * list is non-empty show the circle plus up to three photo thumbnails, and all other rows show
 * only logo, name, description and the join button. Tapping a row or its join button stores the
 * tapped bean (and, for join, its position) in adapter fields, then sends a NetService request
 * with the shared handler and shows a progress dialog. The handler later reads those fields to
 * decide which activity to open or which row to mark as joined. Because of this, each click must
 * set its field before the reply arrives, and only the most recent click is remembered.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.DynamicPhotoBrief;
import com.evrelor.hy.bean.HotCircleView;
import com.evrelor.hy.circle.CircleBrowseActivityD;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.widget.CircleJoinedDialog;
import com.mimevio.activity.square.SquareDetailActivity;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopularSearchHYAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list; never null after construction, but setDatas can replace it with any list,
     * including null.
     */
    private List<HotCircleView> datas;
    private Activity context = null;
    /**
     * Circle of the last row tapped; read by the handler when it opens a browse or joined screen.
     */
    private HotCircleView currentBean = null;
    /**
     * Circle and adapter position of the last join tap; the handler uses both to flip the joined
     * flag and refresh that one row.
     */
    private HotCircleView currentHotCircleBean = null;
    private int currentItem = -1;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any value
     * other than sNormal gets the header layout.
     */
    private static final int sNormal = 1;
    private static final int sHeader = 2;

    /**
     * 提供一个PopularSearch中bean的构造函数
     */
    public PopularSearchHYAdapter(Activity context, List<HotCircleView> datas) {
        // The weak reference lets the handler check whether the activity is still alive, while
        // context stays a strong field used for inflating and starting activities.
        activityWeakReference = new WeakReference<Activity>(context);
        this.context = context;

        // A null list becomes an empty list, so getItemCount and getItemViewType can call datas
        // without null checks.
        if (datas == null)
            this.datas = new ArrayList<HotCircleView>();
        else
            this.datas = datas;
    }

    /**
     * 创建相关滴viewholder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // viewType值对应getViewType()中值，因为每个position视图角色的不同，
        // 在这里的使用我们根据不同显示的需求显示不同的的视图（xml）
        if (viewType == sNormal) {

            // 创建view对象
            View itemView = LayoutInflater.from(context).inflate(R.layout.search_hy_layout, null);
            // 定义Item ViewHolder对象
            holder = new PopularViewHolder(itemView);

        } else {
            View headerView = LayoutInflater.from(context).inflate(R.layout.search_hy_header, null);
            holder = new PopularHeaderViewHolder(headerView);

        }
        return holder;

    }

    /**
     * 用于数据的绑定。将数据与itemview的控件控制起来。使列的值显示到对应的控件上面
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder class created in onCreateViewHolder, so each layout runs its
        // own binding code for the same position.
        if (holder instanceof PopularSearchHYAdapter.PopularViewHolder) {
            ((PopularSearchHYAdapter.PopularViewHolder) holder).addDetail(position);
        } else {
            ((PopularSearchHYAdapter.PopularHeaderViewHolder) holder).addDetail(position);
        }

    }

    /**
     * 返回不同的type的值
     */
    @Override
    public int getItemViewType(int position) {

        // A circle with at least one dynamic gets the layout with thumbnails; a null or empty
        // dynamics list gets the header layout, e.g. a circle with 0 dynamics is sHeader.
        if (datas.get(position).getDynamics() !=null && datas.get(position).getDynamics().size()!= 0) {
            return sNormal;
        }

        return sHeader;

    }

    /**
     * 返回要显示的item数量
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 自定义的普通ViewHolder
     */
    class PopularViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once here and reused each time the holder is rebound to another
         * position.
         */
        private View itemView;
        private ImageView circleLogImage;//圈子Logo
        private TextView circleTitle;//圈子标题
        private TextView circleDesc;//圈子描述
        private ImageView firstDynImage;// 动态1
        private ImageView secondDynImage;// 动态2
        private ImageView thirdDynImage;// 动态3
        private TextView addCircle;//添加圈子
        private LinearLayout linearLayout;
        private View lineView;

        public PopularViewHolder(View view) {
            super(view);
            itemView = view;
            circleLogImage = (ImageView)itemView.findViewById(R.id.circleLogPhoto);
            circleTitle = (TextView)itemView.findViewById(R.id.circleTitle);
            circleDesc = (TextView)itemView.findViewById(R.id.circleDesc);
            firstDynImage = (ImageView)itemView.findViewById(R.id.firstDynImage);
            secondDynImage = (ImageView)itemView.findViewById(R.id.secondDynImage);
            thirdDynImage = (ImageView)itemView.findViewById(R.id.thirdDynImage);
            addCircle = (TextView)itemView.findViewById(R.id.addCircle);

            linearLayout = (LinearLayout) itemView.findViewById(R.id.searchhy_ll1);
            lineView = itemView.findViewById(R.id.search_hy_line);
        }

        /**
         *把内容添加到控件上
         */
        public void addDetail(int position) {
            // Binding reads the item fresh from datas at each call, so a rebind after
            // notifyItemChanged shows an updated joined flag.
            final HotCircleView myCircleGroupBean = datas.get(position);
            String circleLogUrl = myCircleGroupBean.getCircleLogoUrl();
            // Joined circles show the joined text with the second icon and are not clickable; the
            // else branch resets both, since a recycled holder may still hold the joined state.
            if (myCircleGroupBean.isFlag()) {
                addCircle.setText("己加入");
                addCircle.setBackgroundResource(R.drawable.add_circle_icon2);
                addCircle.setClickable(false);
            } else {
                addCircle.setText("加入");
                addCircle.setBackgroundResource(R.drawable.add_circle_icon);
                addCircle.setClickable(true);
            }

            ImageLoader.getInstance().displayImage(circleLogUrl, circleLogImage);

            circleTitle.setText(myCircleGroupBean.getCircleName());

            // A null or empty description hides the TextView instead of leaving a blank line.
            String tmp = myCircleGroupBean.getCircleDesc();
            if ("".equals(tmp)|| tmp == null) {
                circleDesc.setVisibility(View.GONE);
            } else {
                circleDesc.setVisibility(View.VISIBLE);
                circleDesc.setText(myCircleGroupBean.getCircleDesc());
            }
            // Each of the three thumbnail slots is filled from the dynamic at the same index, or
            // gets the album cover placeholder. For example, with 2 dynamics, slots one and two
            // load photos and open their dynamic on tap, and slot three shows the placeholder.
            final List<DynamicPhotoBrief> dynamics = myCircleGroupBean.getDynamics();
            if (dynamics == null) {
                firstDynImage.setVisibility(View.GONE);
                secondDynImage.setVisibility(View.GONE);
                thirdDynImage.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            } else {
                // An empty list hides the thumbnail row and its divider; the per-slot branches
                // below still run and set placeholders.
                if (dynamics.size() == 0) {
                    linearLayout.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                }
                // Visibility and enabled state are set again in every branch because a recycled
                // holder may carry the opposite state from an earlier position.
                if (dynamics.size() >= 1) {
                    firstDynImage.setVisibility(View.VISIBLE);
                    firstDynImage.setEnabled(true);
                    String scanUrl = dynamics.get(0).getPhotoScalUrl();
                    // The scaled photo URL is used only when it is non-null, non-empty and not the
                    // literal text "null"; otherwise the full photo URL is loaded.
                    if (scanUrl != null && !"".equals(scanUrl) && !"null".equals(scanUrl)) {
                        ImageLoader.getInstance().displayImage(dynamics.get(0).getPhotoScalUrl(), firstDynImage);
                    }else {
                        ImageLoader.getInstance().displayImage(dynamics.get(0).getPhotoUrl(), firstDynImage);
                    }
                    //图片点击事件
                    firstDynImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener captures the dynamics list as it was when the row was
                            // bound and opens SquareDetailActivity with that dynamic's id under
                            // the "id" extra.
                            if (dynamics.get(0) != null) {
                                int photoId = dynamics.get(0).getDynamicId();
                                Intent intent = new Intent();
                                intent.putExtra("id", dynamics.get(0).getDynamicId());
                                intent.setClass(context, SquareDetailActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                } else {
                    // The placeholder uses the image loader's drawable scheme, so a local resource
                    // goes through the same loader as remote URLs.
                    String imageUri = "drawable://" + R.drawable.core_bg_album_cover;
                    ImageLoader.getInstance().displayImage(imageUri, firstDynImage);
                    firstDynImage.setVisibility(View.VISIBLE);
                    // Disabling the view stops a click listener left over from an earlier binding
                    // from firing, since a disabled view does not perform clicks.
                    firstDynImage.setEnabled(false);
                }
                // Same pattern as the first slot, for the dynamic at index 1.
                if (dynamics.size() >= 2) {
                    secondDynImage.setVisibility(View.VISIBLE);
                    secondDynImage.setEnabled(true);
                    String scanUrl = dynamics.get(1).getPhotoScalUrl();
                    if (scanUrl != null && !"".equals(scanUrl) && !"null".equals(scanUrl)) {
                        ImageLoader.getInstance().displayImage(dynamics.get(1).getPhotoScalUrl(), secondDynImage);
                    }else {
                        ImageLoader.getInstance().displayImage(dynamics.get(1).getPhotoUrl(), secondDynImage);
                    }
                    secondDynImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dynamics.get(1) != null) {
                                int photoId = dynamics.get(1).getDynamicId();
                                Intent intent = new Intent();
                                intent.putExtra("id", dynamics.get(1).getDynamicId());
                                intent.setClass(context, SquareDetailActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                } else {
                    String imageUri = "drawable://" + R.drawable.core_bg_album_cover;
                    ImageLoader.getInstance().displayImage(imageUri, secondDynImage);
                    secondDynImage.setVisibility(View.VISIBLE);
                    secondDynImage.setEnabled(false);
                }
                // Same pattern as the first slot, for the dynamic at index 2.
                if (dynamics.size() >= 3) {
                    thirdDynImage.setVisibility(View.VISIBLE);
                    thirdDynImage.setEnabled(true);
                    String scanUrl = dynamics.get(2).getPhotoScalUrl();
                    if (scanUrl != null && !"".equals(scanUrl) && !"null".equals(scanUrl)) {
                        ImageLoader.getInstance().displayImage(dynamics.get(2).getPhotoScalUrl(), thirdDynImage);
                    }else {
                        ImageLoader.getInstance().displayImage(dynamics.get(2).getPhotoUrl(), thirdDynImage);
                    }
                    thirdDynImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dynamics.get(2) != null) {
                                int photoId = dynamics.get(2).getDynamicId();
                                Intent intent = new Intent();
                                intent.putExtra("id", dynamics.get(2).getDynamicId());
                                intent.setClass(context, SquareDetailActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                } else {
                    String imageUri = "drawable://" + R.drawable.core_bg_album_cover;
                    ImageLoader.getInstance().displayImage(imageUri, thirdDynImage);
                    thirdDynImage.setVisibility(View.VISIBLE);
                    thirdDynImage.setEnabled(false);
                }
            }

            // A row tap records the bean before sending the request, so the handler's reply branch
            // knows which circle to open.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    netService = NetService.getInstance();
                    currentBean =  myCircleGroupBean;
                    int userId = Integer.valueOf(UserHelper.getUserId(context));
                    netService.requestSquareRoleData(handler, myCircleGroupBean.getCircleId(), userId, context);
                    ProgressDialogUtil.showPrograssDialog(context);
                }
            });

            // The join tap records both the bean and the position captured at bind time; the
            // handler later indexes datas with that position.
            addCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentHotCircleBean = myCircleGroupBean;
                    currentItem = position;
                    netService = NetService.getInstance();
                    int userId = Integer.valueOf(UserHelper.getUserId(context));
                    netService.requestSquareJoinData(handler, myCircleGroupBean.getCircleId(), userId, context);
                    ProgressDialogUtil.showPrograssDialog(context);
                }
            });


        }
    }


    /**
     * 自定义的Header的ViewHolder，用于没有动态的圈子
     */
    class PopularHeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Same lookups as the normal holder, minus the three thumbnail views that this layout does
         * not contain.
         */
        private View itemView;
        private ImageView circleLogImage;//圈子Logo
        private TextView circleTitle;//圈子标题
        private TextView circleDesc;//圈子描述
        private TextView addCircle;//添加圈子
        private LinearLayout linearLayout;
        private View lineView;

        public PopularHeaderViewHolder(View view) {
            super(view);
            itemView = view;
            circleLogImage = (ImageView)itemView.findViewById(R.id.circleLogPhoto);
            circleTitle = (TextView)itemView.findViewById(R.id.circleTitle);
            circleDesc = (TextView)itemView.findViewById(R.id.circleDesc);
            addCircle = (TextView)itemView.findViewById(R.id.addCircle);
            linearLayout = (LinearLayout)itemView.findViewById(R.id.searchhy_ll1);
            lineView = itemView.findViewById(R.id.search_hy_line);
        }

        /**
         * Same binding as the normal holder for the shared views, with no thumbnail handling.
         */
        public void addDetail(int position) {

            final HotCircleView myCircleGroupBean = datas.get(position);
            String circleLogUrl = myCircleGroupBean.getCircleLogoUrl();

            if (myCircleGroupBean.isFlag()) {
                addCircle.setText("己加入");
                addCircle.setBackgroundResource(R.drawable.add_circle_icon2);
                addCircle.setClickable(false);
            } else {
                addCircle.setText("加入");
                addCircle.setBackgroundResource(R.drawable.add_circle_icon);
                addCircle.setClickable(true);
            }

            ImageLoader.getInstance().displayImage(circleLogUrl, circleLogImage);

            circleTitle.setText(myCircleGroupBean.getCircleName());

            String tmp = myCircleGroupBean.getCircleDesc();
            if ("".equals(tmp)|| tmp == null) {
                circleDesc.setVisibility(View.GONE);
            } else {
                circleDesc.setVisibility(View.VISIBLE);
                circleDesc.setText(myCircleGroupBean.getCircleDesc());
            }

            // Row tap and join tap below go through the same shared fields and handler as the
            // normal holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    netService = NetService.getInstance();
                    currentBean = myCircleGroupBean;
                    int userId = Integer.valueOf(UserHelper.getUserId(context));
                    netService.requestSquareRoleData(handler, myCircleGroupBean.getCircleId(), userId, context);
                    ProgressDialogUtil.showPrograssDialog(context);
                }
            });

            addCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentHotCircleBean = myCircleGroupBean;
                    currentItem = position;
                    netService = NetService.getInstance();
                    int userId = Integer.valueOf(UserHelper.getUserId(context));
                    netService.requestSquareJoinData(handler, myCircleGroupBean.getCircleId(), userId, context);
                    ProgressDialogUtil.showPrograssDialog(context);
                }
            });

        }
    }

    /**
     * Replaces the list reference without any notify call, so the RecyclerView keeps showing old
     * rows until a notify method runs.
     */
    public void setDatas(List<HotCircleView> datas) {
        this.datas = datas;
    }

    /**
     * Declared after the methods but set in the constructor before any handler message can arrive.
     */
    private WeakReference<Activity> activityWeakReference; // 弱引用
    /**
     * Fetched again on each click and then kept in this field; the handler itself does not read
     * it.
     */
    private NetService netService;
    /**
     * The no-argument Handler constructor ties it to the Looper of the thread that creates the
     * adapter, so message handling runs on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages are dropped once the activity behind the weak reference has been collected
            // or is finishing.
            Activity activity = activityWeakReference.get();
            if (activity !=null && !activity.isFinishing()) {
                // Branch 311 handles the reply to the row-tap request; it dismisses the progress
                // dialog first, so the dialog closes on every outcome, including null or failed
                // replies.
                if (msg.what == 311) {
                    ProgressDialogUtil.dismissProgressDialog();
                    ResponseBean responseBean = (ResponseBean) msg.obj;
                    // -1 stays as the result when the record cannot be parsed as JSON, and that
                    // value takes the joined-screen branch below.
                    int s = -1;
                    if (responseBean == null) {
                        Toast.makeText(context, "稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the code "0000" counts as success; any other code shows a retry
                        // toast and opens nothing.
                        if ("0000".equals(responseBean.getCode()) ) {
                            String dataStr =  responseBean.getRecord();
                            // A null record, or one holding the text "null", sets s to 2, which
                            // opens the browse screen.
                            if (dataStr == null || "null".equals(dataStr)) {
                                s = 2;
                            }else {
                                try {
                                    JSONObject object = new JSONObject(dataStr);
                                    // roleId is remapped: 1 becomes 0, 2 becomes 3, 3 becomes 1,
                                    // and any other value stays as it is. For example, roleId 3
                                    // gives s = 1, so the joined screen opens. No roleId value
                                    // maps to 2.
                                    s = object.getInt("roleId");
                                    if (s ==1) {
                                        s = 0;
                                    }else if (s == 2) {
                                        s = 3;
                                    } else if (s == 3) {
                                        s = 1;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Only s == 2, reached through an empty record, opens
                            // CircleBrowseActivityD; every other value opens
                            // CircleJoinedActivityD.
                            if (2 == s) {
                                //没有圈子
                                Intent intent = new Intent(context,CircleBrowseActivityD.class);

                                intent.putExtra("circleLog",currentBean.getCircleLogoUrl());
                                intent.putExtra("circleTitle",currentBean.getCircleName());
                                if (currentBean.getCircleBackgroud() != null) {
                                    intent.putExtra("backGroundUrl",currentBean.getCircleBackgroud().getPhotoUrl());
                                }
                                intent.putExtra("id",currentBean.getCircleId()+"");
                                intent.putExtra("circleDesc",currentBean.getCircleDesc());
                                context.startActivity(intent);

                            }else {
                                // The joined screen gets the circle name under "title", while the
                                // browse screen gets it under "circleTitle" and also receives
                                // "circleDesc". The background URL is added only when a background
                                // object exists.
                                Intent intent = new Intent(context,CircleJoinedActivityD.class);
                                intent.putExtra("circleLog",currentBean.getCircleLogoUrl());
                                if (currentBean.getCircleBackgroud() != null) {
                                    intent.putExtra("backGroundUrl",currentBean.getCircleBackgroud().getPhotoUrl());
                                }
                                intent.putExtra("id",currentBean.getCircleId()+"");
                                intent.putExtra("title",currentBean.getCircleName());

                                context.startActivity(intent);
                            }
                        } else {
                            Toast.makeText(context, "稍后重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else if (msg.what == 31) {//处理加入圈子的逻辑
                    // Branch 31 handles the join reply and, like branch 311, dismisses the
                    // progress dialog before looking at the response. A null response is ignored
                    // with no toast.
                    ProgressDialogUtil.dismissProgressDialog();
                    ResponseBean responseBean = (ResponseBean) msg.obj;
                    if (responseBean != null) {
                        if ("0000".equals(responseBean.getCode())) {
                            // Without a recorded join tap there is no row to update, so a success
                            // reply then changes nothing.
                            if (currentHotCircleBean != null) {
                                // Sets the flag on the model and rebinds only that row, so the
                                // button switches to the joined text, icon and non-clickable
                                // state.
                                datas.get(currentItem).setFlag(true);
                                notifyItemChanged(currentItem);
                                // The dialog uses the activity from the weak reference, which the
                                // check above has already confirmed is alive and not finishing.
                                CircleJoinedDialog circleJoinedDialog = new CircleJoinedDialog(activity, R.style.dialog, currentHotCircleBean);
                                circleJoinedDialog.show();
                            }
                        } else {
                            // On failure the server's own message is shown as the toast.
                            Toast.makeText(context, responseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });


}
