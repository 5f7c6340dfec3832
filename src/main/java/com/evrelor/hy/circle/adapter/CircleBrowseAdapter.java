/*
 * Binds a list of circle posts to RecyclerView rows, drawing each row with a PlazaViewHolder:
 * author, time, source, tags, a circle or location label, text, a photo pager, and comment, praise
 * and share buttons. The adapter keeps the posts in datas. clickPrize changes that list in place
 * after sending a praise request through NetService, then calls notifyDataSetChanged, so counts
 * and icons are redrawn from the local copy. A praise choice travels from the praise button to a
 * PraisePopWindow, which posts a message to the holder's Handler; the handler turns the message's
 * arg1 flag into a type string and calls clickPrize. The row, comment and share clicks each check
 * login first and open the login screen when the user is logged out. The shared praisePopWindow
 * field links the row and comment clicks to the popup: while it is showing, a tap closes it
 * instead of navigating.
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
import android.widget.TextView;

import com.evrelor.hy.AppContext;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.bean.CircleDynamicPhoto;
import com.evrelor.hy.bean.CircleDynamicReplyDetail;
import com.evrelor.hy.bean.CircleSnapshoot;
import com.evrelor.hy.bean.UserSnapshoot;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.plaza.adapter.ViewPagerAdapter;
import com.evrelor.hy.utils.HandlerFlag;
import com.evrelor.hy.utils.WidgetUtils;
import com.evrelor.hy.widget.DrawableCenterTextView;
import com.evrelor.hy.widget.PraisePopWindow;
import com.mimevio.activity.login_register.LoginUserActivity;
import com.mimevio.activity.square.SquareDetailActivity;
import com.mimevio.utils.TimeUtils;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Each call to getItemViewType returns sNormal, so each row is created and bound as a
 * PlazaViewHolder.
 */
public class CircleBrowseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Strong reference used to inflate layouts, read resources and start activities; the holder
     * handlers read activityWeakReference instead.
     */
    private Activity activity;
    /**
     * Replaced by an empty list when the constructor gets null; setDatas later assigns whatever
     * list it is given.
     */
    private List<CircleDynamicDetail> datas;
    /**
     * View type codes compared in onCreateViewHolder.
     */
    private static final int sHeader = 1;
    private static final int sJoin = 2;
    private static final int sNormal = 3;
    /**
     * True shows the first synced circle under the author's name; false shows the location with a
     * location icon.
     */
    private boolean ifCircle = false;
    private boolean isAlreadyLogin = false;

    /**
     * The latest popup created by any row's praise button, shared by all rows; it stays null until
     * the first praise tap on a post the user has not praised.
     */
    private PraisePopWindow praisePopWindow = null;

    /**
     * Lets a handler message that arrives after the activity has been collected be dropped.
     */
    WeakReference<Activity> activityWeakReference;

    /**
     * The caller's list reference is kept as it is, so later changes to that list show after a
     * notify call.
     */
    public CircleBrowseAdapter(Activity activity, List<CircleDynamicDetail> datas){
        this.activity = activity;
        this.datas = datas;
        activityWeakReference = new WeakReference<Activity>(activity);
        if (datas == null){
            this.datas = new ArrayList<CircleDynamicDetail>();
        }
        else {
            this.datas = datas;
        }
        // The login state is read once here. The praise, item, comment and share clicks read it
        // again.
        isAlreadyLogin = UserHelper.isUserLogin(activity);
    }

    public CircleBrowseAdapter(Activity activity, List<CircleDynamicDetail> datas, boolean ifCircle){
        // Same as the two-argument constructor, then switches the label to circle mode.
        this(activity, datas);
        this.ifCircle = ifCircle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PlazaViewHolder)holder).addDetail(position);
    }

    @Override
    public int getItemViewType(int position){
        return sNormal;
    }

    @Override
    public int getItemCount(){
        // One row per post, with no extra rows counted.
        return datas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Header and join types get plain holders that bind nothing; any other type inflates the
        // post item layout.
        RecyclerView.ViewHolder holder = null;
        if (viewType == sHeader){
            holder = new CircleBrowseHeader(LayoutInflater.from(activity).inflate(R.layout.circlebrowse_header, parent, false));
        }
        else if (viewType == sJoin){
            View view = LayoutInflater.from(activity).inflate(R.layout.circlebrowse_joinitem, null);
            holder = new CircleBrowseJoined(view);
        }
        else {
            View view = LayoutInflater.from(activity).inflate(R.layout.content_item_layout, null);
            holder = new PlazaViewHolder(view);
        }
        return holder;
    }

    /**
     * Wraps the inflated header layout and looks up no views.
     */
    public class CircleBrowseHeader extends RecyclerView.ViewHolder{

        public CircleBrowseHeader(View itemView){
            super(itemView);
        }
    }

    /**
     * Wraps the inflated join layout and looks up no views.
     */
    public class CircleBrowseJoined extends RecyclerView.ViewHolder{

        public CircleBrowseJoined(View itemView){
            super(itemView);
        }
    }

    /**
     * Plain holder with no view lookups.
     */
    public class CircleBrowseEnd extends RecyclerView.ViewHolder{

        public CircleBrowseEnd(View itemView){
            super(itemView);
        }
    }

    /**
     * 判断是否赞过
     */
    private boolean isMyPrised(List<CircleDynamicReplyDetail> prisePersons){
        // Scans the whole list and skips null entries and entries without a reply user. Returns
        // true if any reply user's id equals the logged-in user's id; a null list gives false.
        boolean isPrised = false;

        Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
        if (prisePersons != null){
            for (CircleDynamicReplyDetail item : prisePersons){
                // intValue() is compared because == on two Integer objects compares references,
                // not values.
                if (item != null && item.getReplyUser() != null && item.getReplyUser().getUserId().intValue() == userId.intValue()){
                    isPrised = true;
                }
            }
        }

        return isPrised;
    }

    /**
     * 判断是赞的类别
     */
    private String isMyPrisedType(List<CircleDynamicReplyDetail> prisePersons){

        // Returns the reply type of the last entry whose user matches, as a string: a matching
        // entry of type 4 gives "4". With no match or a null list it returns the empty string.
        String isPrised = "";
        if (prisePersons != null){
            Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
            for (CircleDynamicReplyDetail item : prisePersons){
                if (item.getReplyUser().getUserId().intValue() == userId.intValue()){
                    isPrised = "" + item.getReplyType();
                }
            }
        }

        return isPrised;
    }

    /**
     * Holds one post row. addDetail rebinds every view and replaces every click listener on each
     * bind, so the listeners of a recycled holder always capture the post bound last.
     */
    public class PlazaViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private CircularImage itemAvatar;
        private TextView itemName;
        //圈子名称
        private TextView itemCircle;
        private TextView itemTime;
        private ViewPager viewPager;
        /**
         * Replaced on each bind of a post with photos, and cleared for a post without photos.
         */
        private ViewPagerAdapter viewPagerAdapter;
        /**
         * Shows the post text through WidgetUtils.setTitleUrl.
         */
        private TextView webView;
        private TextView labelTv = null;
        private DrawableCenterTextView commentTV, shareTV;
        private TextView itemSource;
        private TextView itemTags;
        private DrawableCenterTextView praiseTV;
        /**
         * Anchor view handed to PraisePopWindow.
         */
        private View viewLine;

        public PlazaViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            itemAvatar = (CircularImage) itemView.findViewById(R.id.round_img);
            itemName = (TextView) itemView.findViewById(R.id.con_item_name);
            itemCircle = (TextView) itemView.findViewById(R.id.con_item_circle);
            itemTime = (TextView) itemView.findViewById(R.id.con_item_time);
            viewPager = (ViewPager) itemView.findViewById(R.id.con_item_recyclerview);
            webView = (TextView) itemView.findViewById(R.id.con_item_webview);
            commentTV = (DrawableCenterTextView) itemView.findViewById(R.id.con_item_comment);
            praiseTV = (DrawableCenterTextView) itemView.findViewById(R.id.con_item_praise);
            shareTV = (DrawableCenterTextView) itemView.findViewById(R.id.con_item_share);
            viewLine = itemView. findViewById(R.id.con_item_line);
            itemTags = (TextView) itemView.findViewById(R.id.con_item_tags);
            itemSource = (TextView) itemView.findViewById(R.id.con_item_source);
        }

        /**
         * Built with the looper of the thread that creates the holder. PraisePopWindow receives
         * this handler and posts the user's choice to it. The flags map to types as follows: Like
         * "2", Cool "3", Happy "4", Sad "5", Cheer "6". addDetail matches the same strings to pick
         * the praise icon.
         */
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                Activity activity = activityWeakReference.get();
                // Once the activity has been collected, the message is ignored and no request is
                // sent.
                if (activity == null){
                    return false;
                }

                if(msg.what == HandlerFlag.PraisePopFlag.flag){
                    // Closes whichever popup the shared field holds before acting on the choice.
                    if (praisePopWindow != null){
                        praisePopWindow.dismiss();
                    }
                    // msg.obj carries the post the popup was opened for; an arg1 that matches no
                    // flag sends nothing.
                    CircleDynamicDetail item = (CircleDynamicDetail)msg.obj;
                    if (msg.arg1 == HandlerFlag.PraiseCheer.flag){
                        clickPrize(item, "6", activity);
                    }
                    else if (msg.arg1 == HandlerFlag.PraiseCool.flag){
                        clickPrize(item, "3", activity);
                    }
                    else if (msg.arg1 == HandlerFlag.PraiseHappy.flag){
                        clickPrize(item, "4", activity);
                    }
                    else if (msg.arg1 == HandlerFlag.PraiseLike.flag){
                        clickPrize(item, "2", activity);
                    }
                    else if (msg.arg1 == HandlerFlag.PraiseSad.flag){
                        clickPrize(item, "5", activity);
                    }
                }
                // Returning false lets Handler.handleMessage run too; it does nothing here because
                // this Handler is not subclassed.
                return false;
            }
        });

        /**
         * Rebinds all views from datas.get(position) and installs new listeners that capture that
         * post; the position must lie within datas.
         */
        public void addDetail(int position){

            final CircleDynamicDetail item = datas.get(position);
            itemTime.setText(TimeUtils.newFormatMsgTime(item.getCreateTime(), activity));
            itemName.setText(item.getPublishUser().getUserAlias());

            final String fromSource = item.getFromSource();
            // A null or empty source hides the label; otherwise the label shows the source after
            // the caption.
            if (fromSource == null || "".equals(fromSource))
            {
                itemSource.setVisibility(View.GONE);
            }
            else
            {
                itemSource.setVisibility(View.VISIBLE);
                itemSource.setText("来源：" + fromSource);
            }

            // Tags are hidden when the list is null or empty.
            if (item.getIndexTags() == null || item.getIndexTags().size() == 0)
            {
                itemTags.setVisibility(View.GONE);
            }
            else
            {
                itemTags.setVisibility(View.VISIBLE);
                //显示标签
                new WidgetUtils().setTagInPlaza(activity, itemTags, item.getIndexTags());
            }
            // In circle mode the label shows the first synced circle. A null or empty list hides
            // the label.
            if (ifCircle){
                if (item.getSyncCircles() != null){
                    if (item.getSyncCircles().size() > 0)
                    {
                        itemCircle.setVisibility(View.VISIBLE);
                        itemCircle.setText("来自" + item.getSyncCircles().get(0).getCircleName());
                    }
                    else {
                        itemCircle.setVisibility(View.GONE);
                    }
                }
                else {
                    itemCircle.setVisibility(View.GONE);
                }
            }
            else {
                // Only this mode sets a drawable on the label: the location icon, set again on
                // each bind. The literal text "null" counts as a missing location.
                Resources resources = activity.getResources();
                itemCircle.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.location_img), null, null, null);
                if (item.getLocation() != null && !"".equals(item.getLocation()) && !"null".equals(item.getLocation())) {
                    itemCircle.setVisibility(View.VISIBLE);
                    itemCircle.setText(item.getLocation());
                }
                else {
                    itemCircle.setVisibility(View.GONE);
                }
            }

            String content = item.getContent();
            // Only non-empty text is shown; null or "" hides the text view.
            if (!"".equals(content) && content != null && content.length() > 0) {
                webView.setVisibility(View.VISIBLE);
                new WidgetUtils().setTitleUrl(activity, webView, content);
            }
            else {
                webView.setVisibility(View.GONE);
            }

            // Both branches show the count; a count of zero shows "0".
            if (item.getCommentCount() != 0){
                commentTV.setText(item.getCommentCount() + "");
            }
            else {
                commentTV.setText("0");
            }

            // The praise count is the size of the local praises list, so it changes at once when
            // clickPrize adds or removes an entry; a null list shows 0.
            if (item.getPraises() != null)
            {
                if (item.getPraises().size() > 0){
                    praiseTV.setText(item.getPraises().size() + "");
                }
                else
                {
                    praiseTV.setText("0");
                }
            }
            else
            {
                praiseTV.setText("0");
            }

            UserSnapshoot publishUser = item.getPublishUser();
            String imageUrl = null;

            if (publishUser != null)
            {
                imageUrl = item.getPublishUser().getImgUrl();
                // A missing, empty or literal "null" image URL shows the default drawable;
                // otherwise ImageLoader loads the URL into the avatar.
                if (imageUrl == null || "".equals(imageUrl) || "null".equals(imageUrl)){
                    itemAvatar.setImageResource(R.drawable.mq_about);
                }
                else{
                    ImageLoader.getInstance().displayImage(imageUrl, itemAvatar);
                }
            }

            Resources resources = activity.getResources();
            //赞过
            if (isMyPrised(item.getPraises()))
            {
                if ("2".equals(isMyPrisedType(item.getPraises()))){
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_like), null, null, null);
                }
                else if ("3".equals(isMyPrisedType(item.getPraises()))){
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_cool), null, null, null);
                }
                else if ("4".equals(isMyPrisedType(item.getPraises()))){
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_happy), null, null, null);
                }
                else if ("5".equals(isMyPrisedType(item.getPraises()))){
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_sad), null, null, null);
                }
                else if ("6".equals(isMyPrisedType(item.getPraises()))){
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_cheer), null, null, null);
                }
            }
            else {
                // Not praised by this user: the plain praise button icon.
                praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_item_priser_button), null, null, null);
            }

            final List<CircleDynamicPhoto> dynamicPhotos = item.getDynamicPhotos();
            // Assumes getDynamicPhotos() is never null. A new pager adapter is only set when there
            // is at least one photo; otherwise the pager's adapter is cleared.
            int dynImgNum = dynamicPhotos.size();
            if (dynImgNum > 0){
                // A new adapter built from the whole post replaces the old one, so the pager does
                // not show a recycled row's photos.
                viewPagerAdapter = new ViewPagerAdapter(activity, item);
                viewPager.setAdapter(viewPagerAdapter);
            }
            else {
                viewPagerAdapter = null;
                viewPager.setAdapter(null);
            }

            // Login is read again here because the user may have logged in after the adapter was
            // built.
            praiseTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin){
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    }
                    else {
                        // A post already praised sends type "-1", which clickPrize treats as
                        // removing the user's praise. Otherwise a new popup is created on viewLine
                        // with this holder's handler, so the chosen type comes back through
                        // handleMessage.
                        if (isMyPrised(item.getPraises()))
                        {
                            clickPrize(item, "-1", activity);
                        }
                        else {
                            praisePopWindow = new PraisePopWindow(activity, viewLine, handler, item);
                            if (praisePopWindow.isShowing()){
                                praisePopWindow.dismiss();
                            }
                            else {
                                praisePopWindow.showPopWindow();
                            }
                        }
                    }
                }
            });

            //圈子列表整个item点击监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin){
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    }
                    else {
                        // With no popup created yet, a tap opens the detail screen and passes the
                        // post's dynamic id as the "id" extra.
                        if (praisePopWindow == null){
                            Intent intent = new Intent(activity, SquareDetailActivity.class);
                            intent.putExtra("id", item.getDynamicId());
                            activity.startActivity(intent);
                        }
                        else {
                            // While any row's popup is showing, the first tap only closes it and
                            // redraws the list; the next tap navigates.
                            if (praisePopWindow.isShowing()){
                                praisePopWindow.dismiss();
                                notifyDataSetChanged();
                            }
                            else {
                                Intent intent = new Intent(activity, SquareDetailActivity.class);
                                intent.putExtra("id", item.getDynamicId());
                                activity.startActivity(intent);
                            }
                        }
                    }
                }
            });

            //动态详情
            commentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin){
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    }
                    else {
                        // Follows the same flow as the row click: an open popup is closed first,
                        // otherwise the detail screen opens with the post id.
                        if (praisePopWindow == null){
                            Intent intent = new Intent(activity, SquareDetailActivity.class);
                            intent.putExtra("id", item.getDynamicId());
                            activity.startActivity(intent);
                        }
                        else {
                            if (praisePopWindow.isShowing()){
                                praisePopWindow.dismiss();
                                notifyDataSetChanged();
                            }
                            else {
                                Intent intent = new Intent(activity, SquareDetailActivity.class);
                                intent.putExtra("id", item.getDynamicId());
                                activity.startActivity(intent);
                            }
                        }
                    }
                }
            });

            shareTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin){
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    }
                    else {
                        // a post without photos is shared without an image
                        String photoUrl = item.getDynamicPhotos().isEmpty() ? null : item.getDynamicPhotos().get(0).getPhotoUrl();
                        // Shares the post text under a fixed subject with no target link.
                        showShare("分享图片", item.getContent(), photoUrl, null);
                    }
                }
            });
        }
    }

    /**
     * Sends the praise request and uses no result from it. It then updates the local list: each
     * post in datas with the same dynamic id gets a new entry of the given type, or for "-1" loses
     * the current user's entry. notifyDataSetChanged redraws the counts and icons. For example,
     * type "3" on a post with 2 praises makes the count 3 and shows the cool icon.
     */
    private void clickPrize(final CircleDynamicDetail detailBean, final String type, final Activity activity) {
        //网络请求点赞或取消点赞
        NetService netService = NetService.getInstance();
        // The praise is addressed to the post's publisher, whose id is also stored as the reply-to
        // user of the new entry.
        int replytToUserId = detailBean.getPublishUser().getUserId();
        netService.requestPraise(activity, detailBean.getDynamicId(), replytToUserId, type);

        //设置数据
        for(int i = 0; i < datas.size(); i++){
            if(datas.get(i).getDynamicId().intValue() == detailBean.getDynamicId().intValue()){
                if(!"-1".equals(type)){
                    CircleDynamicReplyDetail tmp = new CircleDynamicReplyDetail();
                    //赞的相关信息
                    tmp.setDynamicId(datas.get(i).getDynamicId());
                    // Parses the type string, so "6" becomes 6, which isMyPrisedType later turns
                    // back into "6".
                    tmp.setReplyType(Integer.valueOf(type));
                    //当前用户
                    UserSnapshoot userSnapshoot = new UserSnapshoot();
                    userSnapshoot.setUserId(Integer.valueOf(UserHelper.getUserId(activity)));
                    //被赞人的信息
                    UserSnapshoot touserSnapshoot = new UserSnapshoot();
                    touserSnapshoot.setUserId(detailBean.getPublishUser().getUserId());
                    tmp.setReplyToUser(touserSnapshoot);
                    //设置赞的人
                    tmp.setReplyUser(userSnapshoot);
                    //将赞的人信息加入集合中
                    if (datas.get(i).getPraises() == null) {
                        datas.get(i).setPraises(new ArrayList<CircleDynamicReplyDetail>());
                    }
                    datas.get(i).getPraises().add(tmp);
                }
                else{
                    //取消赞的数据
                    List<CircleDynamicReplyDetail> list = datas.get(i).getPraises();
                    if(list != null){
                        Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
                        // Only the first entry of the current user is removed. The break also ends
                        // the scan before the removal can shift later indexes.
                        for(int i1 = 0; i1 < list.size(); i1++){
                            if(list.get(i1).getReplyUser().getUserId().intValue() == userId.intValue()){
                                datas.get(i).getPraises().remove(i1);
                                break;
                            }
                        }
                    }
                }
            }
        }
        //刷新
        notifyDataSetChanged();
    }

    public void setDatas(List<CircleDynamicDetail> result){
        // Only the reference is replaced; the caller must call a notify method for the rows to
        // change.
        datas = result;
    }

    private void showShare(String subject, String content, String ImageUrL, String targUrl) {
        // Registers the custom platforms, gives four share targets the same subject, text, image
        // URL and target URL, then opens the share panel.
        AppContext.getInstance().addCustomPlatforms(activity);
        AppContext.getInstance().setQQShareContent(activity, subject, content, ImageUrL, targUrl);
        AppContext.getInstance().setSinaShareContent(activity, subject, content, ImageUrL, targUrl);
        AppContext.getInstance().setWeixinShareContent(activity, subject, content, ImageUrL, targUrl);
        AppContext.getInstance().setWXCircleShareContent(activity, subject, content, ImageUrL, targUrl);
        AppContext.getInstance().openShare(activity);
    }

}
