/*
 * Shows a feed of posts in a RecyclerView, one row per CircleDynamicDetail, with author, location,
 * time, comment and praise counts, a praise icon for the current user's own reaction, and a
 * horizontal strip of photos. Every tap first checks that the user is logged in, and opens the
 * login screen if not. A praise tap either cancels the user's praise or opens a PraisePopWindow.
 * The popup reports the chosen reaction as a Message to the row's Handler, which calls clickPrize.
 * clickPrize sends the request, edits the adapter's list in place and redraws. The popup and the
 * selectDynamic list belong to the adapter, so all rows share them, and an open popup turns a row
 * or comment tap into a dismiss.
 */
package com.evrelor.hy.plaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
import com.evrelor.hy.bean.UserSnapshoot;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.utils.HandlerFlag;
import com.evrelor.hy.utils.ImagePosition;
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
import java.util.LinkedList;
import java.util.List;

/**
 * Binds each post in the supplied list to a row inflated from content_item_fordama.
 */
public class PlazaAdapterForDama extends RecyclerView.Adapter<PlazaAdapterForDama.PlazaViewHolder>  {

    private Activity activity;
    private List<CircleDynamicDetail> datas;
    /**
     * The Handler of each row reads this before it acts on a popup message, and ignores the
     * message once the activity has been collected.
     */
    WeakReference<Activity> activityWeakReference;
    private List<CircleDynamicReplyDetail> priseDatas=null;
    private boolean isAlreadyLogin = false;
    /**
     * A single popup for the whole adapter. Each praise tap that opens one replaces this
     * reference, and the row and comment taps check it to decide between dismissing and
     * navigating.
     */
    private PraisePopWindow praisePopWindow = null;
    /**
     * Holds the dynamic id of the post whose reaction popup is open. The shown code clears it
     * before each add, so it never holds more than one id, and empties it on every dismiss or
     * reaction choice.
     */
    public List<String> selectDynamic; // 存放动态ID
    /**
     * Written with the position most recently bound in addDetail.
     */
    private int currentItem=0;
    public PlazaAdapterForDama(Activity activity, List<CircleDynamicDetail> datas) {
        this.activity = activity;
        this.datas = datas;
        activityWeakReference=new WeakReference<>(activity);
        // This is only a snapshot at construction; the praise, item, comment and share handlers
        // read the login state again on every click.
        isAlreadyLogin = UserHelper.isUserLogin(activity);
        selectDynamic = new LinkedList<String>();
        // A null list becomes an empty one here, so getItemCount can always call size().
        if(datas==null){
            this.datas=new ArrayList<CircleDynamicDetail>();
        }else {
            this.datas = datas;
        }



    }

    @Override
    public PlazaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.content_item_fordama, null);
        return new PlazaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlazaViewHolder holder, int position) {
        // All binding, including the click listeners, lives in the holder, so each bind refreshes
        // every view of a recycled row.
        holder.addDetail(position);
    }

    @Override
    public int getItemCount() {
        // The constructor ensures this list is non-null.
        return datas.size();
    }
    /**
     * Looks up each child view of a row once. It also owns the row's photo strip and the Handler
     * that receives the reaction the popup chooses.
     */
    public class PlazaViewHolder extends RecyclerView.ViewHolder{
        private CircularImage itemAvatar;
        private TextView itemName;
        private TextView itemLoc;
        private TextView itemTime;
        private TextView labelTv=null;
        private DrawableCenterTextView praiseTV;
        private DrawableCenterTextView commentTV;
        private DrawableCenterTextView shareTV;
        private RecyclerView recyclerView;
        private ImgRecyclerAdapter imgRecyclerAdapter;
        private ImagePosition imagePosition;
        private View thirdView;
        private View itemView;
        private int currentPage = 0;
        public PlazaViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            itemAvatar= (CircularImage) itemView.findViewById(R.id.round_img);
            itemName= (TextView) itemView.findViewById(R.id.con_item_name);
            itemLoc= (TextView) itemView.findViewById(R.id.con_item_loc);
            itemTime= (TextView) itemView.findViewById(R.id.con_item_time);
            commentTV= (DrawableCenterTextView) itemView.findViewById(R.id.con_item_comment);
            praiseTV= (DrawableCenterTextView) itemView.findViewById(R.id.con_item_praise);
            shareTV= (DrawableCenterTextView) itemView.findViewById(R.id.con_item_share);

            thirdView=itemView.findViewById(R.id.thirdView);
            recyclerView= (RecyclerView) itemView.findViewById(R.id.con_item_recyclerview);
            // Photos scroll horizontally inside each row, separate from the vertical scrolling of
            // the feed.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every photo gets a right gap equal to the integer resource img_right,
                    // including the last one.
                    outRect.right = activity.getResources().getInteger(R.integer.img_right);
                }
            });
            imagePosition = new ImagePosition();



        }
        /**
         * Built on the thread that creates the holder. It expects what to be PraisePopFlag, obj to
         * be the post, and arg1 to be one of the reaction flags.
         */
        private Handler handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Activity currentActivity=activityWeakReference.get();
                if(currentActivity!=null&&msg.what== HandlerFlag.PraisePopFlag.flag){
                    if(praisePopWindow!=null){
                        praisePopWindow.dismiss();
                    }
                    CircleDynamicDetail item= (CircleDynamicDetail) msg.obj;
                    // Maps the popup flags to server reaction codes: cheer "6", cool "3", happy
                    // "4", like "2", sad "5". For any other arg1 the popup is only dismissed and
                    // no request is sent.
                    if(msg.arg1==HandlerFlag.PraiseCheer.flag){
                        clickPrize(item,"6",activity);
                        selectDynamic.clear();
                    }else if(msg.arg1==HandlerFlag.PraiseCool.flag){
                        clickPrize(item,"3",activity);
                        selectDynamic.clear();
                    }else if(msg.arg1==HandlerFlag.PraiseHappy.flag){
                        clickPrize(item,"4",activity);
                        selectDynamic.clear();
                    }else if(msg.arg1==HandlerFlag.PraiseLike.flag){
                        clickPrize(item,"2",activity);
                        selectDynamic.clear();
                    }else if(msg.arg1==HandlerFlag.PraiseSad.flag){
                        clickPrize(item,"5",activity);
                        selectDynamic.clear();
                    }
                }

                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing here.
                return false;
            }
        });

        public void addDetail(int position){
            final CircleDynamicDetail item=datas.get(position);
            currentItem=position;
            itemTime.setText(TimeUtils.newFormatMsgTime(item.getCreateTime(), activity));
            // Reads the publisher without a null check, unlike the avatar block below.
            itemName.setText(item.getPublishUser().getUserAlias());
            String addrTmp=item.getLocation();
            // Hides the location when it is null, empty, or the literal text "null". The equals
            // calls cannot throw on null, so putting the null test last still works.
            if(!"".equals(addrTmp)&&!"null".equals(addrTmp)&&addrTmp!=null){
                itemLoc.setVisibility(View.VISIBLE);
                itemLoc.setText(item.getLocation());
            }else{
                itemLoc.setVisibility(View.GONE);
            }

            if (item.getCommentCount()!=0){
                commentTV.setText(item.getCommentCount()+"");
            }else{
                commentTV.setText("0");
            }
            // The praise count is the size of the praises list, so a null or empty list shows "0".
            if(item.getPraises()!=null){
                if(item.getPraises().size()>0){
                    praiseTV.setText(String.valueOf(item.getPraises().size()));
                }else{
                    praiseTV.setText("0");
                }

            }else{
                praiseTV.setText("0");
            }
            UserSnapshoot userSnapshoot=item.getPublishUser();
            if(userSnapshoot!=null){
               String imageUrl= item.getPublishUser().getImgUrl();
                // A URL that is null, empty, or the text "null" shows the mq_about placeholder
                // instead of loading an image.
                if(imageUrl!=null&&!"".equals(imageUrl)&&!"null".equals(imageUrl)){
                    ImageLoader.getInstance().displayImage(imageUrl, itemAvatar);
                }else {
                    itemAvatar.setImageResource(R.drawable.mq_about);
                }

            }
            Resources resources=activity.getResources();
            // The icon follows the type of the current user's praise: 2 like, 3 cool, 4 happy, 5
            // sad, 6 cheer. With no praise from this user it shows the plain praise button. Each
            // isMyPrisedType call scans the whole list again.
            if(isMyPrised(item.getPraises())){
                if("2".equals(isMyPrisedType(item.getPraises()))){
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_like), null, null, null);
                }else if("3".equals(isMyPrisedType(item.getPraises()))){
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_cool), null, null, null);
                }else if("4".equals(isMyPrisedType(item.getPraises()))){
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_happy), null, null, null);
                }else if("5".equals(isMyPrisedType(item.getPraises()))){
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_sad), null, null, null);
                }else if("6".equals(isMyPrisedType(item.getPraises()))){
                    praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_prise_status_cheer), null, null, null);
                }
            }else{
                praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_item_priser_button), null, null, null);
            }
            List<CircleDynamicPhoto> dynamicPhotos=item.getDynamicPhotos();

            int dynImgNum = dynamicPhotos != null ? dynamicPhotos.size() : 0;
            // A new image adapter is made on every bind. Without photos the adapter is set to
            // null, so a recycled row does not keep the previous post's photos.
            if(dynamicPhotos!=null&&dynImgNum>0){
                imgRecyclerAdapter=new ImgRecyclerAdapter(activity,item);
                recyclerView.setAdapter(imgRecyclerAdapter);

            }else{
                imgRecyclerAdapter=null;
                recyclerView.setAdapter(null);
            }
            // Listeners are set again on every bind, and each one captures the final item of this
            // bind, so a recycled row acts on the post it now shows.
            praiseTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    } else {
                        // The login state is read again here because the field set in the
                        // constructor may be out of date.
                        if (isMyPrised(item.getPraises())) {
                            // 已赞过则取消
                            clickPrize(item, "-1", activity);
                        } else {
                            priseDatas = item.getPraises();
                            // Because praisePopWindow is shared, a popup open for any row is
                            // closed by this tap and no new one opens. The next tap opens a new
                            // popup.
                            if (praisePopWindow != null && praisePopWindow.isShowing()) {
                                selectDynamic.clear();
                                praisePopWindow.dismiss();
                            } else {
                                // The popup is anchored to this row and given this row's Handler,
                                // so the reaction it reports goes back to this holder.
                                praisePopWindow = new PraisePopWindow(activity, itemView,handler, item);
                                selectDynamic.clear();
                                selectDynamic.add(item.getDynamicId() + "");
                                praisePopWindow.showPopWindow();
                            }
                        }

                    }

                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    } else {
                        // If the shared popup is showing, the tap only dismisses it and redraws.
                        // Otherwise it opens SquareDetailActivity with the post's dynamic id as
                        // the "id" extra.
                        if(praisePopWindow == null){
                            Intent intent = new Intent(activity, SquareDetailActivity.class);
                            intent.putExtra("id", item.getDynamicId());
                            activity.startActivity(intent);
                        }else if (praisePopWindow.isShowing()) {
                            praisePopWindow.dismiss();
                            selectDynamic.clear();
                            notifyDataSetChanged();
                        } else {
                            Intent intent = new Intent(activity, SquareDetailActivity.class);
                            intent.putExtra("id", item.getDynamicId());
                            activity.startActivity(intent);
                        }
                    }
                }
            });
            commentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    } else {
                        // Same rules as the row tap: a visible popup is dismissed first, and the
                        // detail screen opens only when no popup is showing.
                        if(praisePopWindow == null){
                            Intent intent = new Intent(activity, SquareDetailActivity.class);
                            intent.putExtra("id", item.getDynamicId());
                            activity.startActivity(intent);
                        }else if (praisePopWindow.isShowing()) {
                            praisePopWindow.dismiss();
                            selectDynamic.clear();
                            notifyDataSetChanged();
                        } else {
                            Intent intent = new Intent(activity, SquareDetailActivity.class);
                            intent.putExtra("id", item.getDynamicId());
                            activity.startActivity(intent);
                        }
                    }
                }
            });
            shareTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    } else {
                        // Shares the text together with the first photo, if there is one.
                        List<CircleDynamicPhoto> photos=item.getDynamicPhotos();
                        showShare("分享图片",item.getContent(),photos==null||photos.isEmpty()?null:photos.get(0).getPhotoUrl(),null);
                    }
                }
            });
        }
    }

    /**
     * 判断是否有赞过
     */
    private boolean isMyPrised(List<CircleDynamicReplyDetail> prisePersons) {
        // Scans the whole list and compares user ids by int value, so any matching entry gives
        // true. A null list gives false.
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
     * Returns the reply type of the last entry by the current user, as a string. For example,
     * entries by this user of type 2 and then 4 give "4". A null list or no match gives "".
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
     * Sends the praise request, then updates the local list at once without waiting for a reply.
     * Type "-1" removes the current user's first praise from every item with the same dynamic id;
     * any other type appends a new praise from the current user, starting a list if there is none.
     */
    private void clickPrize(CircleDynamicDetail detailBean, String type, Activity activity) {
        NetService netService = NetService.getInstance();
        // The new praise is addressed to the post's publisher, both in the request and in the
        // local entry built below.
        int replytToUserId = detailBean.getPublishUser().getUserId();
        netService.requestPraise(activity, detailBean.getDynamicId(), replytToUserId, type);
        // Every item whose dynamic id matches is updated, so a post that appears twice in the list
        // stays the same in both rows.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getDynamicId().intValue() == detailBean.getDynamicId().intValue()) {
                if (!"-1".equals(type)) {

                    CircleDynamicReplyDetail tmp = new CircleDynamicReplyDetail();
                    tmp.setDynamicId(datas.get(i).getDynamicId());
                    // The type string becomes the entry's integer reply type, for example "4"
                    // becomes 4. Only "-1" takes the remove branch, so it never reaches this
                    // parse.
                    tmp.setReplyType(Integer.valueOf(type));
                    UserSnapshoot userSnapshoot = new UserSnapshoot();
                    userSnapshoot.setUserId(Integer.valueOf(UserHelper.getUserId(activity)));
                    UserSnapshoot touserSnapshoot = new UserSnapshoot();
                    touserSnapshoot.setUserId(detailBean.getPublishUser().getUserId());
                    tmp.setReplyToUser(touserSnapshoot);
                    tmp.setReplyUser(userSnapshoot);

                    // A post with no praises yet gets a new list, so the add below cannot hit
                    // null.
                    if (datas.get(i).getPraises() == null) {
                        datas.get(i).setPraises(new ArrayList<CircleDynamicReplyDetail>());
                    }
                    datas.get(i).getPraises().add(tmp);
                } else {
                    List<CircleDynamicReplyDetail> list = datas.get(i)
                            .getPraises();
                    if (list != null) {
                        Integer userId = Integer.valueOf(UserHelper
                                .getUserId(activity));
                        // Removes only the first entry by the current user. The break ends the
                        // index loop right after the remove, so no later index shifts.
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).getReplyUser().getUserId()
                                    .intValue() == userId.intValue()) {
                                datas.get(i).getPraises().remove(j);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // A full refresh redraws the praise counts and icons from the edited list, and also picks
        // up other items with the same id.
        notifyDataSetChanged();

    }
    /**
     * Unlike the constructor, this does not turn null into an empty list and does not notify.
     * Callers must pass a non-null list and refresh the adapter themselves.
     */
    public void setDatas(List<CircleDynamicDetail> result){

        datas = result;
    }
    /**
     * Sets the same subject, content, image URL and target URL on each of four share targets
     * before openShare. Custom platforms are added first, and the content must be set before the
     * share panel opens. The share tap passes the first photo's URL, or null, and a null target
     * URL.
     */
    private void showShare(String subject,String content,String ImageUrL,String targUrl){
        AppContext.getInstance().addCustomPlatforms(activity);
        AppContext.getInstance().setQQShareContent(activity,subject,content,ImageUrL,targUrl);
        AppContext.getInstance().setSinaShareContent(activity,subject,content,ImageUrL,targUrl);
        AppContext.getInstance().setWeixinShareContent(activity,subject,content,ImageUrL,targUrl);
        AppContext.getInstance().setWXCircleShareContent(activity,subject,content,ImageUrL,targUrl);
        AppContext.getInstance().openShare(activity);
    }
}
