/*
 * Shows a list of posts in a RecyclerView, together with the local handling of the current user's
 * praise on each post. Items whose fromType is 1 are built and bound by CircleAddViewHolder, and
 * every other item by PlazaViewHolder. PlazaViewHolder.addDetail fills a row and wires its
 * listeners. Tapping the praise button either sends the removal code "-1" at once or opens a
 * PraisePopWindow that reports the chosen reaction back through the holder's handler. Both paths
 * end in clickPrize, which sends the request through NetService, edits the shared datas list in
 * place and redraws every row. The adapter holds one popup field that all rows share, and the row
 * and comment taps check it before opening the detail screen.
 */
package com.evrelor.hy.circle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelor.hy.AppContext;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.bean.CircleDynamicPhoto;
import com.evrelor.hy.bean.CircleDynamicReplyDetail;
import com.evrelor.hy.bean.UserSnapshoot;
import com.evrelor.hy.circle.adapter.ViewHolder.CircleAddViewHolder;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.plaza.adapter.ViewPagerAdapter;
import com.evrelor.hy.utils.DisplayUtil;
import com.evrelor.hy.utils.HandlerFlag;
import com.evrelor.hy.utils.WidgetUtils;
import com.evrelor.hy.widget.DrawableCenterTextView;
import com.evrelor.hy.widget.PraisePopWindow;
import com.mimevio.activity.square.SquareDetailActivity;
import com.mimevio.utils.TimeUtils;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Maps each CircleDynamicDetail's fromType to a view type and binds the matching holder.
 */
public class CircleContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds only the most recently created popup, whichever row created it; every row's item and
     * comment taps read this same field.
     */
    private PraisePopWindow praisePopWindow = null;
    private Activity activity;
    /**
     * View type returned by getItemViewType for fromType 0 and for any value other than 1.
     */
    public static final int sNormal = 1;//普通的item
    /**
     * View type returned by getItemViewType for fromType 1.
     */
    public static final int sAdd = 2;//圈子增加item
    private List<String> selectDynamic;
    private List<CircleDynamicDetail> datas;
    /**
     * The handler reads the activity through this reference and drops a praise message when it has
     * already been collected.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Chooses what the itemCircle line shows: true shows the first synced circle, false shows the
     * post's location.
     */
    private boolean ifCircle = false;

    /**
     * Keeps the caller's list itself rather than a copy, so clickPrize's additions and removals
     * change that list too.
     */
    public CircleContentAdapter(Activity activity, List<CircleDynamicDetail> sourceDatas) {
        this.activity = activity;
        this.datas = sourceDatas;
        activityWeakReference = new WeakReference<Activity>(activity);

        this.selectDynamic = new LinkedList<>();
    }

    /**
     * Only this form sets ifCircle; the two-argument form leaves it false, so rows show the
     * location.
     */
    public CircleContentAdapter(Activity activity, List<CircleDynamicDetail> sourceDatas, boolean ifCircle) {
        this(activity, sourceDatas);
        this.ifCircle = ifCircle;
    }

    /**
     * Returns true when any praise entry's reply user has the current user's id; a null list gives
     * false. The whole list is scanned without stopping early.
     */
    private boolean isMyPrised(List<CircleDynamicReplyDetail> prisePersons) {
        boolean isPrised = false;
        Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
        if (prisePersons != null) {
            for (CircleDynamicReplyDetail item : prisePersons) {
                if (item.getReplyUser().getUserId().intValue() == userId.intValue()) {
                    isPrised = true;
                }
            }
        }
        return isPrised;
    }

    /**
     * Returns the reply type of the last entry by the current user, as text, and "" when there is
     * none or the list is null. Example: entries [user 7 type 2, user 9 type 4] with current user
     * 9 give "4".
     */
    private String isMyPrisedType(List<CircleDynamicReplyDetail> prisePersons) {
        String isPrised = "";
        if (prisePersons != null) {
            Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
            for (CircleDynamicReplyDetail item : prisePersons) {
                if (item.getReplyUser().getUserId().intValue() == userId.intValue()) {
                    isPrised = "" + item.getReplyType();
                }
            }
        }
        return isPrised;
    }

    /**
     * Sends the praise request first, then mirrors it on the local data so the row updates before
     * any server reply. The type is "-1" to remove the user's praise or one of "2" to "6" to add
     * one.
     */
    private void clickPrize(CircleDynamicDetail detailBean, String type, Activity activity) {
        NetService netService = NetService.getInstance();
        int replytToUserId = detailBean.getPublishUser().getUserId();
        netService.requestPraise(activity, detailBean.getDynamicId(), replytToUserId, type);
        // Does not break after a match, so every entry with the same dynamic id receives the
        // change.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getDynamicId().intValue() == detailBean.getDynamicId().intValue()) {
                // Any code other than "-1" adds a local praise entry, starting a list when
                // getPraises() is null.
                if (!"-1".equals(type)) {
                    CircleDynamicReplyDetail tmp = new CircleDynamicReplyDetail();
                    tmp.setDynamicId(datas.get(i).getDynamicId());
                    // The code is stored as an int and read back as text by isMyPrisedType, so "6"
                    // round-trips to "6" and picks the cheer icon.
                    tmp.setReplyType(Integer.valueOf(type));
                    UserSnapshoot userSnapshoot = new UserSnapshoot();
                    userSnapshoot.setUserId(Integer.valueOf(UserHelper.getUserId(activity)));
                    UserSnapshoot touserSnapshoot = new UserSnapshoot();
                    touserSnapshoot.setUserId(detailBean.getPublishUser().getUserId());
                    tmp.setReplyToUser(touserSnapshoot);
                    tmp.setReplyUser(userSnapshoot);
                    if (datas.get(i).getPraises() == null) {
                        datas.get(i).setPraises(new LinkedList<CircleDynamicReplyDetail>());
                    }
                    datas.get(i).getPraises().add(tmp);
                } else {
                    // Removes only the first entry by the current user. The break right after
                    // remove keeps the shifted indices from being visited.
                    List<CircleDynamicReplyDetail> list = datas.get(i).getPraises();
                    if (list != null) {
                        Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
                        for (int i1 = 0; i1 < list.size(); i1++) {
                            if (list.get(i1).getReplyUser().getUserId().intValue() == userId.intValue()) {
                                datas.get(i).getPraises().remove(i1);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Redraws every row, because the adapter does not look up which position changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null parent; getItemViewType returns only sNormal or sAdd, so the null
        // branch is not reached through it.
        return sNormal == viewType ? new PlazaViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.content_item_layout, null)) :
                (sAdd == viewType ? new CircleAddViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.circleadd_layout, null), this.activity) : null);
    }

    /**
     * Binds a normal post row: author, time, source, tags, circle or location, text, counts,
     * photos and actions.
     */
    public class PlazaViewHolder extends RecyclerView.ViewHolder {

        private TextView itemSource;// 来源
        private View itemView;
        private CircularImage itemAvatar;//头像
        private TextView itemName;//名字
        private TextView itemCircle;//圈子
        private TextView itemTime;//时间
        private ViewPager viewPager;
        private ViewPagerAdapter viewPagerAdapter;
        private TextView webView;//文字
        private DrawableCenterTextView commentTV;//评论数
        private DrawableCenterTextView praiseTV;
        private DrawableCenterTextView shareTV;//分享
        private TextView labelTv = null;
        private int screenWidth;
        private TextView itemTags; // 标签
        private View viewLine;
        private int scrollLength = 0;
        private int scrollPosition = 0;
        private LinearLayout conItemLl2;

        private int scrollState;

        public PlazaViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.itemAvatar = (CircularImage) itemView.findViewById(R.id.round_img);
            this.itemName = (TextView) itemView.findViewById(R.id.con_item_name);
            this.itemCircle = (TextView) itemView.findViewById(R.id.con_item_circle);
            this.itemTime = (TextView) itemView.findViewById(R.id.con_item_time);
            this.viewPager = (ViewPager) itemView.findViewById(R.id.con_item_recyclerview);
            this.webView = (TextView) itemView.findViewById(R.id.con_item_webview);
            this.commentTV = (DrawableCenterTextView) itemView.findViewById(R.id.con_item_comment);
            this.praiseTV = (DrawableCenterTextView) itemView.findViewById(R.id.con_item_praise);
            this.shareTV = (DrawableCenterTextView) itemView.findViewById(R.id.con_item_share);
            this.viewLine = itemView.findViewById(R.id.con_item_line);
            this.conItemLl2 = (LinearLayout) itemView.findViewById(R.id.con_item_ll2);
            this.itemTags = (TextView) itemView.findViewById(R.id.con_item_tags);
            this.itemSource = (TextView) itemView.findViewById(R.id.con_item_source);

        }


        /**
         * Each holder owns one handler, passed to the popup it creates; the popup reports the
         * chosen reaction through it.
         */
        private Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    // Only PraisePopFlag messages are handled. msg.obj carries the post and arg1
                    // carries the reaction.
                    if (msg.what == HandlerFlag.PraisePopFlag.flag) {
                        if (praisePopWindow != null) {


                            // Closes the popup before sending, so a chosen reaction always closes
                            // it.
                            praisePopWindow.dismiss();
                        }
                        CircleDynamicDetail item = (CircleDynamicDetail) msg.obj;
                        // Reaction to code mapping: cheer 6, cool 3, happy 4, like 2, sad 5. These
                        // match the icons chosen in addDetail. Any other arg1 only dismisses the
                        // popup.
                        if (msg.arg1 == HandlerFlag.PraiseCheer.flag) {
                            //点赞
                            clickPrize(item, "6", activity);
                        } else if (msg.arg1 == HandlerFlag.PraiseCool.flag) {
                            clickPrize(item, "3", activity);
                        } else if (msg.arg1 == HandlerFlag.PraiseHappy.flag) {
                            clickPrize(item, "4", activity);
                        } else if (msg.arg1 == HandlerFlag.PraiseLike.flag) {
                            clickPrize(item, "2", activity);
                        } else if (msg.arg1 == HandlerFlag.PraiseSad.flag) {
                            clickPrize(item, "5", activity);
                        }
                    }

                }

                // Returning false lets the Handler's own handleMessage run after this callback, as
                // Handler.Callback defines.
                return false;
            }
        });

        /**
         * Rows are recycled, so most branches set visibility both ways to clear the previous
         * post's state. The listeners are rebuilt on every bind and capture this position's item.
         */
        public void addDetail(final int position) {
            screenWidth = DisplayUtil.screenWidth(activity);
            final CircleDynamicDetail item = datas.get(position);

            final String fromSource = item.getFromSource();
            // A null or empty source hides the label.
            if (fromSource != null && !"".equals(fromSource)) {
                itemSource.setVisibility(View.VISIBLE);
                itemSource.setText("来源：" + fromSource);
            } else {
                itemSource.setVisibility(View.GONE);
            }


            if (item.getIndexTags() != null && item.getIndexTags().size() != 0) {
                //标签
                itemTags.setVisibility(View.VISIBLE);
                WidgetUtils wu = new WidgetUtils();
                wu.setTagInPlaza(activity, itemTags, item.getIndexTags());
            } else {
                itemTags.setVisibility(View.GONE);
            }


            //时间
            itemTime.setText(TimeUtils.newFormatMsgTime(item.getCreateTime(), activity));
            //姓名
            itemName.setText(item.getPublishUser().getUserAlias());
            //圈子in
            if (ifCircle) {
                // Only the first synced circle is shown; a null or empty list hides the line.
                if (item.getSyncCircles() != null) {
                    if (item.getSyncCircles().size() > 0) {
                        itemCircle.setVisibility(View.VISIBLE);
                        itemCircle.setText("来自" + item.getSyncCircles().get(0).getCircleName());
                    } else {
                        itemCircle.setVisibility(View.GONE);
                    }
                } else {
                    itemCircle.setVisibility(View.GONE);
                }
                //圈子out
            } else {
                Resources resources = activity.getResources();
                // The location icon is set before the check, so it stays on the view even when the
                // line is hidden.
                itemCircle.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.location_img), null, null, null);
                // The literal text "null" counts as no location, the same as null or empty.
                if (item.getLocation() != null && !"".equals(item.getLocation()) && !"null".equals(item.getLocation())) {
                    itemCircle.setVisibility(View.VISIBLE);
                    itemCircle.setText(item.getLocation());
                } else {
                    itemCircle.setVisibility(View.GONE);
                }
            }
            //文字
            String content = item.getContent();
            // Whether text is shown depends on the null and length checks; non-empty content is
            // rendered by WidgetUtils.setTitleUrl.
            if (content != "" && content != null && content.length() > 0) {
                webView.setVisibility(View.VISIBLE);
                WidgetUtils wu = new WidgetUtils();
                wu.setTitleUrl(activity, webView, content);
            } else {

                webView.setVisibility(View.GONE);
            }
            //评论
            if (item.getCommentCount() != 0) {
                commentTV.setText(item.getCommentCount() + "");
            } else {
                commentTV.setText(0 + "");
            }
            //点赞

            if (item.getPraises() != null) {
                if (item.getPraises().size() > 0) {
                    praiseTV.setText(String.valueOf(item.getPraises().size()));
                } else {
                    praiseTV.setText("0");
                }
            } else {
                praiseTV.setText("0");
            }
            //头像
            UserSnapshoot publishUser = item.getPublishUser();
            if (publishUser != null) {
                String imageUrl = item.getPublishUser().getImgUrl();
                // As with location, the text "null" is treated as a missing URL and the default
                // avatar is used.
                if (imageUrl != null && !"".equals(imageUrl) && !"null".equals(imageUrl)) {
                    ImageLoader.getInstance().displayImage(imageUrl, itemAvatar);
                } else {
                    itemAvatar.setImageResource(R.drawable.mq_about);
                }
            }
            Resources resources = activity.getResources();
            // The icon follows the user's reaction code: 2 like, 3 cool, 4 happy, 5 sad, 6 cheer.
            // Without a praise by the user, the plain praise button is shown.
            if (isMyPrised(item.getPraises())) {
                if ("2".equals(isMyPrisedType(item.getPraises()))) {
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_like), null, null, null);
                } else if ("3".equals(isMyPrisedType(item.getPraises()))) {
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_cool), null, null, null);
                } else if ("4".equals(isMyPrisedType(item.getPraises()))) {
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_happy), null, null, null);
                } else if ("5".equals(isMyPrisedType(item.getPraises()))) {
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_sad), null, null, null);
                } else if ("6".equals(isMyPrisedType(item.getPraises()))) {
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_cheer), null, null, null);
                }
            } else {
                praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_item_priser_button), null, null, null);
            }

            //列表
            List<CircleDynamicPhoto> dynamicPhotos = item.getDynamicPhotos();
            // getDynamicPhotos must be non-null here; the share listener also reads it.
            int dynImgNum = dynamicPhotos.size();
            if (dynImgNum > 0) {
                viewPager.setVisibility(View.VISIBLE);
                // A new pager adapter is built on each bind for the current post.
                viewPagerAdapter = new ViewPagerAdapter(activity, item);
                viewPager.setAdapter(viewPagerAdapter);
            } else {
                viewPager.setVisibility(View.GONE);
            }

            // Acts as a toggle. An existing praise by the user is removed at once with "-1".
            // Otherwise a new popup replaces the shared field and is shown.
            praiseTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMyPrised(item.getPraises())) {
                        clickPrize(item, "-1", activity);
                    } else {

                        praisePopWindow = new PraisePopWindow(activity, viewLine, handler, item);
                        if (praisePopWindow.isShowing()) {
                            praisePopWindow.dismiss();
                        } else {
                            praisePopWindow.showPopWindow();
                        }

                    }
                }
            });
            // When the shared popup is showing, the first tap only closes it and redraws.
            // Otherwise the tap opens SquareDetailActivity with the dynamic id as the "id" extra.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praisePopWindow == null) {
                        Intent intent = new Intent(activity, SquareDetailActivity.class);
                        intent.putExtra("id", item.getDynamicId());
                        activity.startActivity(intent);


                    } else if (praisePopWindow.isShowing()) {
                        praisePopWindow.dismiss();
                        notifyDataSetChanged();
                    } else {

                        Intent intent = new Intent(activity, SquareDetailActivity.class);
                        intent.putExtra("id", item.getDynamicId());
                        activity.startActivity(intent);


                    }

                }
            });
            // Same popup check as the row tap, so tapping the comment count never opens the detail
            // screen while a popup is up.
            commentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (praisePopWindow == null) {
                        Intent intent = new Intent(activity, SquareDetailActivity.class);
                        intent.putExtra("id", item.getDynamicId());
                        activity.startActivity(intent);
                    } else if (praisePopWindow.isShowing()) {
                        praisePopWindow.dismiss();

                        notifyDataSetChanged();
                    } else {

                        Intent intent = new Intent(activity, SquareDetailActivity.class);
                        intent.putExtra("id", item.getDynamicId());
                        activity.startActivity(intent);
                    }

                }
            });
            shareTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the post text with the first photo's URL, if any, as the picture.
                    showShare("分享图片", item.getContent(), item.getDynamicPhotos().isEmpty() ? null : item.getDynamicPhotos().get(0).getPhotoUrl(), null);

                }
            });


        }
    }

    /**
     * Casts by the same fromType test as getItemViewType, so fromType 0 meets a PlazaViewHolder
     * and 1 meets a CircleAddViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int flagType = datas.get(position).getFromType();
        if (flagType == 0) {
            ((PlazaViewHolder) holder).addDetail(position);
        } else if (flagType == 1) {
            ((CircleAddViewHolder) holder).addDetail(datas.get(position));
        }
    }


    @Override
    public int getItemCount() {

        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        int flagType = datas.get(position).getFromType();
        // Example: fromType 1 gives sAdd (2), while 0, or an unlisted value such as 5, gives
        // sNormal (1).
        return flagType == 0 ? sNormal : (flagType == 1 ? sAdd : sNormal);
    }

    /**
     * 设置新的数据
     *
     * @param datas
     */
    public void setDatas(List<CircleDynamicDetail> datas) {
        // Only swaps the reference; the caller must notify the adapter for rows to refresh.
        // clickPrize then edits this new list.
        this.datas = datas;
    }

    /**
     * 分享界面
     */
    private void showShare(String name, String text, String picUrl, String testUrl) {
        AppContext.getInstance().addCustomPlatforms(activity);
        AppContext.getInstance().setQQShareContent(activity, name, text, picUrl, testUrl);
        AppContext.getInstance().setSinaShareContent(activity, name, text, picUrl, testUrl);
        AppContext.getInstance().setWeixinShareContent(activity, name, text, picUrl, testUrl);
        AppContext.getInstance().setWXCircleShareContent(activity, name, text, picUrl, testUrl);
        AppContext.getInstance().openShare(activity);
    }


}
