/*
 * Shows a feed of posts in a RecyclerView, with one static header row at adapter position 0 and
 * one row per post in datas after it. getItemViewType, onCreateViewHolder and onBindViewHolder
 * shift every position by one so that row n shows datas index n-1. Each PlazaViewHolder binds a
 * post and attaches click handlers for praise, comment, share and opening the detail screen. A
 * praise choice travels from the PraisePopWindow through the holder's Handler into clickPrize,
 * which sends the praise request, updates the praise list held in datas and redraws everything.
 * The adapter's single praisePopWindow field and the isAlreadyLogin flag are shared by every row.
 */
package com.evrelor.hy.plaza.adapter;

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
import com.evrelor.hy.bean.CircleSnapshoot;
import com.evrelor.hy.bean.UserSnapshoot;
import com.evrelor.hy.networkutils.NetService;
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
 * Adapter position 0 is the header and positions 1..datas.size() are posts, so every post lookup
 * subtracts one from the adapter position.
 */
public class PlazaWithHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** 类型标识：头部视图 */
    public static int HEADER = 1;
    /** 类型标识：普通item */
    public static int NORMAL = 2;
    /**
     * The strong reference is used for inflation, resources, intents and network calls, while the
     * weak reference is only checked inside the holder's Handler before a praise message is acted
     * on.
     */
    private Activity activity;
    WeakReference<Activity> activityWeakReference;
    /**
     * The constructor replaces a null list with an empty one, but setDatas stores whatever it is
     * given.
     */
    private List<CircleDynamicDetail> datas = null;
    /**
     * Chooses what the itemCircle label shows for each post: the name of the first synced circle
     * when true, the post location when false.
     */
    private boolean ifCircle=false;
    /**
     * Holds the login state read at construction, and every click handler reads the state again
     * before it uses this flag.
     */
    private boolean isAlreadyLogin = false; // 用户是否已经登录
    /**
     * One popup is shared by all rows and holds the one most recently created from any praise
     * button. The item and comment click handlers check it so a click on an open popup only closes
     * it.
     */
    private PraisePopWindow praisePopWindow = null;
    /**
     * Set to the datas index of the post bound most recently.
     */
    private int currentItem=0;

    public PlazaWithHeaderAdapter(Activity activity, List<CircleDynamicDetail> datas) {
        this.activity = activity;
        this.datas = datas;
        activityWeakReference = new WeakReference<Activity>(activity);
        // Reads the login state once here, and each click handler reads it again.
        isAlreadyLogin = UserHelper.isUserLogin(activity);
        if (datas == null) {
            this.datas = new ArrayList<CircleDynamicDetail>();
        } else {
            this.datas = datas;
        }
    }

    /**
     * Same as the two-argument constructor, with circle mode switched on or off.
     */
    public PlazaWithHeaderAdapter(Activity activity, List<CircleDynamicDetail> datas,boolean ifCircle) {
        this(activity, datas);
        this.ifCircle=ifCircle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Posts use a fresh PlazaViewHolder, which finds its child views once and binds data later
        // in addDetail.
        if (viewType == HEADER) {

            holder  = new PlazaHeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.plazaheader_layout, parent, false));
        } else {

            View view = LayoutInflater.from(activity).inflate(R.layout.content_item_layout, parent, false);
             holder = new PlazaViewHolder(view);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header at position 0 has no data to bind. For example, adapter position 3 binds
        // datas index 2.
        if (position > 0) {
            ((PlazaViewHolder) holder).addDetail(position - 1);// 由于头部视图占用了position==0的视图，这里为了正确的获取数据，position需要-1
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, whatever the list size.
        return position == 0 ? HEADER : NORMAL;
    }

    @Override
    public int getItemCount() {
        // An empty list still gives a count of 1, so the header is always shown.
        return datas.size() + 1;// 因为增加了头部视图，所以ItemCount要+1
    }


    /**
     * Caches the views of one post row. All data and listeners are attached in addDetail on every
     * bind, so each listener captures the post currently shown.
     */
    public class PlazaViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private CircularImage itemAvatar;
        private TextView itemName;

        private TextView itemCircle;
        private TextView itemTime;

        private ViewPager viewPager;
        private ViewPagerAdapter viewPagerAdapter;
        private TextView labelTv = null;
        /**
         * currentPage remembers the pager page while this holder keeps showing the same post
         * object (boundItem), and it goes back to 0 when the holder is rebound to a different
         * post.
         */
        private int currentPage = 0;
        private CircleDynamicDetail boundItem;
        /**
         * The listener is kept so the next bind can remove it before adding a new one.
         */
        private ViewPager.OnPageChangeListener pageChangeListener;

        private TextView webView;
        private DrawableCenterTextView commentTV;

        private DrawableCenterTextView praiseTV;
        private DrawableCenterTextView shareTV;
        private LinearLayout conItemLl2;
        private TextView itemTags;
        private TextView itemSource;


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
            conItemLl2 = (LinearLayout) itemView.findViewById(R.id.con_item_ll2);
            itemTags = (TextView) itemView.findViewById(R.id.con_item_tags);
            itemSource = (TextView) itemView.findViewById(R.id.con_item_source);

        }

        /**
         * weakreference 相关
         */
        private Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                Activity activity = activityWeakReference.get();
                // Messages are ignored once the activity has been released or when the message
                // kind is not the praise popup flag.
                if (activity != null && msg.what == HandlerFlag.PraisePopFlag.flag) {
                    // Closes the shared popup before the praise is applied.
                    if (praisePopWindow != null) {
                        praisePopWindow.dismiss();
                    }

                    CircleDynamicDetail item = (CircleDynamicDetail) msg.obj;
                    if (msg.arg1 == HandlerFlag.PraiseCheer.flag) {
                        clickPrize(item, "6", PlazaWithHeaderAdapter.this.activity);
                    } else if (msg.arg1 == HandlerFlag.PraiseCool.flag) {
                        clickPrize(item, "3", PlazaWithHeaderAdapter.this.activity);
                    } else if (msg.arg1 == HandlerFlag.PraiseHappy.flag) {
                        clickPrize(item, "4", PlazaWithHeaderAdapter.this.activity);
                    } else if (msg.arg1 == HandlerFlag.PraiseLike.flag) {
                        clickPrize(item, "2", PlazaWithHeaderAdapter.this.activity);
                    } else if (msg.arg1 == HandlerFlag.PraiseSad.flag) {
                        clickPrize(item, "5", PlazaWithHeaderAdapter.this.activity);
                    }
                }

                // Returning false lets the Handler's own handleMessage run as well, which does
                // nothing for a plain Handler.
                return false;
            }
        });

        /**
         * position is a datas index, already shifted past the header by onBindViewHolder.
         */
        public void addDetail(int position) {
            final CircleDynamicDetail item = datas.get(position);
            currentItem = position;
            // Compares by reference, so a redraw after notifyDataSetChanged that binds the same
            // post object keeps the page the user was on. For example, page 2 stays selected after
            // praising.
            if (item != boundItem) {
                currentPage = 0;
                boundItem = item;
            }

            String fromSource = item.getFromSource();
            // The source line is hidden when the post has no source.
            if (fromSource == null || "".equals(fromSource)) {
                itemSource.setVisibility(View.GONE);
            } else {
                itemSource.setVisibility(View.VISIBLE);
                itemSource.setText("来源：" + fromSource);
            }

            // Tags are drawn by WidgetUtils only when the list has entries; a null or empty list
            // hides the view.
            if (item.getIndexTags() == null || item.getIndexTags().size() == 0) {
                itemTags.setVisibility(View.GONE);
            } else {
                itemTags.setVisibility(View.VISIBLE);
                WidgetUtils widgetUtils1 = new WidgetUtils();
                widgetUtils1.setTagInPlaza(PlazaWithHeaderAdapter.this.activity, itemTags, item.getIndexTags());
            }

            itemTime.setText(TimeUtils.newFormatMsgTime(item.getCreateTime(), PlazaWithHeaderAdapter.this.activity));
            itemName.setText(item.getPublishUser().getUserAlias());

            // In circle mode only the first synced circle is named; a null or empty list hides the
            // label.
            if (ifCircle) {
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


            } else {
                // In location mode the label gets a location icon on every bind. An empty
                // location, or the literal text "null", hides the label.
                Resources resources = PlazaWithHeaderAdapter.this.activity.getResources();
                itemCircle.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.location_img), null, null, null);
                if (item.getLocation() != null && !"".equals(item.getLocation()) && !"null".equals(item.getLocation())) {
                    itemCircle.setVisibility(View.VISIBLE);
                    itemCircle.setText(item.getLocation());
                } else {
                    itemCircle.setVisibility(View.GONE);
                }
            }

            String content = item.getContent();

            // Content that is empty or null hides the text view; otherwise WidgetUtils fills it.
            if (content == "" || content == null || content.length() <= 0) {
                webView.setVisibility(View.GONE);

            } else {
                WidgetUtils widgetUtils = new WidgetUtils();
                widgetUtils.setTitleUrl(PlazaWithHeaderAdapter.this.activity, webView, content);
                webView.setVisibility(View.VISIBLE);
            }
            // Both branches show the count as text, so a count of 0 shows "0".
            if (item.getCommentCount() != 0) {
                commentTV.setText(item.getCommentCount() + "");
            } else {
                commentTV.setText("0");
            }

            // The praise count shown is the size of the praises list, and a null list counts as 0.
            if (item.getPraises() != null) {
                if (item.getPraises().size() > 0) {
                    praiseTV.setText(String.valueOf(item.getPraises().size()));
                } else {
                    praiseTV.setText("0");
                }
            } else {
                praiseTV.setText("0");
            }

            UserSnapshoot userSnapshoot = item.getPublishUser();
            // The avatar loads through ImageLoader when the URL is usable. An empty URL or the
            // text "null" shows the local placeholder image.
            if (userSnapshoot != null) {
                String avaterURL = item.getPublishUser().getImgUrl();
                if (avaterURL != null && !"".equals(avaterURL) && !"null".equals(avaterURL)) {
                    ImageLoader.getInstance().displayImage(avaterURL, itemAvatar);
                } else {
                    itemAvatar.setImageResource(R.drawable.mq_about);
                }

            }

            Resources resources = PlazaWithHeaderAdapter.this.activity.getResources();
            // When the current user has praised the post, the icon follows their praise type: 2
            // like, 3 cool, 4 happy, 5 sad, 6 cheer. Otherwise the plain praise button icon is
            // shown.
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

            // 显示多张图片的viewpager
            List<CircleDynamicPhoto> dynamicPhotos = item.getDynamicPhotos();
            // A null photo list counts as zero photos.
            int dynImgNum = dynamicPhotos == null ? 0 : dynamicPhotos.size();

            // A new pager adapter is built for the whole post on each bind, and then the
            // remembered page is restored. Posts without photos clear the pager adapter.
            if (dynImgNum > 0) {
                viewPagerAdapter = new ViewPagerAdapter(PlazaWithHeaderAdapter.this.activity, item);
                viewPager.setAdapter(viewPagerAdapter);
                // currentPage holds the last page selected in this holder for this post, updated by
                // the listener below.
                viewPager.setCurrentItem(currentPage);



            } else {
                viewPager.setAdapter(null);
            }

            // Removing the old listener stops a recycled holder from collecting one listener per
            // bind.
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Records the page the user swipes to, so the next bind of the same post can
                    // restore it.
                    currentPage = position;
                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);

            // A logged-out user is sent to the login screen. A user who has already praised sends
            // type "-1", which removes their praise. Anyone else gets a new popup anchored on this
            // row, wired to this holder's Handler and the post.
            praiseTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    isAlreadyLogin = UserHelper.isUserLogin(PlazaWithHeaderAdapter.this.activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(PlazaWithHeaderAdapter.this.activity, LoginUserActivity.class);
                        PlazaWithHeaderAdapter.this.activity.startActivity(intent);
                    } else {
                        if (isMyPrised(item.getPraises())) {
                            clickPrize(item, "-1", PlazaWithHeaderAdapter.this.activity);
                        } else {
                            praisePopWindow = new PraisePopWindow(PlazaWithHeaderAdapter.this.activity, itemView, handler,
                                    item);
                            if (praisePopWindow.isShowing()) {
                                praisePopWindow.dismiss();
                            } else {
                                praisePopWindow.showPopWindow();
                            }
                        }
                    }
                }
            });

            // When the shared popup is showing, a row click only closes it and redraws the list.
            // Otherwise, or when no popup was ever created, it opens SquareDetailActivity with the
            // post's dynamicId as the "id" extra.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    isAlreadyLogin = UserHelper.isUserLogin(PlazaWithHeaderAdapter.this.activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(PlazaWithHeaderAdapter.this.activity, LoginUserActivity.class);
                        PlazaWithHeaderAdapter.this.activity.startActivity(intent);
                    } else {
                        if (praisePopWindow == null) {
                            Intent intent = new Intent(PlazaWithHeaderAdapter.this.activity, SquareDetailActivity.class);
                            intent.putExtra("id", item.getDynamicId());
                            PlazaWithHeaderAdapter.this.activity.startActivity(intent);
                        } else {
                            if (praisePopWindow.isShowing()) {
                                praisePopWindow.dismiss();
                                notifyDataSetChanged();
                            } else {
                                Intent intent = new Intent(PlazaWithHeaderAdapter.this.activity, SquareDetailActivity.class);
                                intent.putExtra("id", item.getDynamicId());
                                PlazaWithHeaderAdapter.this.activity.startActivity(intent);
                            }
                        }
                    }
                }
            });

            // Follows the same rules as the row click: login check, then either close an open
            // popup or open the post detail screen.
            commentTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    isAlreadyLogin = UserHelper.isUserLogin(PlazaWithHeaderAdapter.this.activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(PlazaWithHeaderAdapter.this.activity, LoginUserActivity.class);
                        PlazaWithHeaderAdapter.this.activity.startActivity(intent);
                    } else {
                        if (praisePopWindow == null) {
                            Intent intent = new Intent(PlazaWithHeaderAdapter.this.activity, SquareDetailActivity.class);
                            intent.putExtra("id", item.getDynamicId());
                            PlazaWithHeaderAdapter.this.activity.startActivity(intent);
                        } else {
                            if (praisePopWindow.isShowing()) {
                                praisePopWindow.dismiss();
                                notifyDataSetChanged();
                            } else {
                                Intent intent = new Intent(PlazaWithHeaderAdapter.this.activity, SquareDetailActivity.class);
                                intent.putExtra("id", item.getDynamicId());
                                PlazaWithHeaderAdapter.this.activity.startActivity(intent);
                            }
                        }

                    }
                }
            });

            // Shares the post text with the first photo's URL as the image, or with no image when
            // the post has no photos. The target URL is always null.
            shareTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isAlreadyLogin = UserHelper.isUserLogin(PlazaWithHeaderAdapter.this.activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(PlazaWithHeaderAdapter.this.activity, LoginUserActivity.class);
                        PlazaWithHeaderAdapter.this.activity.startActivity(intent);
                    } else {
                        // 没有图片的动态不带图片分享
                        List<CircleDynamicPhoto> photos = item.getDynamicPhotos();
                        String imageUrl = (photos != null && !photos.isEmpty()) ? photos.get(0).getPhotoUrl() : null;
                        PlazaWithHeaderAdapter.this.showShare("分享图片", item.getContent(), imageUrl, null);
                    }
                }
            });
        }
    }

    /**
     * The header row binds nothing, so its content comes entirely from plazaheader_layout.
     */
    public class PlazaHeaderViewHolder extends RecyclerView.ViewHolder {


        public PlazaHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * 分享
     *
     * @param title
     *            标题
     * @param content
     *            内容
     * @param ImageUrL
     *            图片路径
     * @param targetUrl
     *            目标路径
     */
    private void showShare(String title, String content, String ImageUrL, String targetUrl) {
        AppContext.getInstance().addCustomPlatforms(activity);
        AppContext.getInstance().setQQShareContent(activity, title, content, ImageUrL, targetUrl);
        AppContext.getInstance().setSinaShareContent(activity, title, content, ImageUrL, targetUrl);
        AppContext.getInstance().setWeixinShareContent(activity, title, content, ImageUrL, targetUrl);
        AppContext.getInstance().setWXCircleShareContent(activity, title, content, ImageUrL, targetUrl);
        AppContext.getInstance().openShare(activity);
    }

    /**
     * 判断用户是否已经点过赞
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
     * 返回当前用户点赞的类型
     */
    private String isMyPrisedType(List<CircleDynamicReplyDetail> prisePersons) {
        String isPrised = "";
        if (prisePersons != null) {
            final Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
            for (CircleDynamicReplyDetail item : prisePersons) {
                if (item.getReplyUser().getUserId().intValue() == userId.intValue()) {
                    isPrised = item.getReplyType() + "";
                }
            }
        }

        return isPrised;
    }

    /**
     * 赞
     *
     * @param detailBean
     */
    private void clickPrize(CircleDynamicDetail detailBean, final String type, Activity activity) {
        NetService netService = NetService.getInstance();
        int replytToUserId = detailBean.getPublishUser().getUserId();
        netService.requestPraise(activity, detailBean.getDynamicId(), replytToUserId, type);
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getDynamicId().intValue() == detailBean.getDynamicId().intValue()) {
                if (!"-1".equals(type)) {
                    CircleDynamicReplyDetail tmp = new CircleDynamicReplyDetail();
                    tmp.setDynamicId(datas.get(i).getDynamicId()); // 动态id
                    tmp.setReplyType(Integer.valueOf(type)); // 回复类型
                    UserSnapshoot userSnapshoot = new UserSnapshoot();
                    userSnapshoot.setUserId(Integer.valueOf(UserHelper.getUserId(activity)));
                    UserSnapshoot touserSnapshoot = new UserSnapshoot();
                    touserSnapshoot.setUserId(detailBean.getPublishUser().getUserId());
                    tmp.setReplyToUser(touserSnapshoot);
                    tmp.setReplyUser(userSnapshoot);

                    // Creates the list first so a post with no praises yet can take the new entry.
                    if (datas.get(i).getPraises() == null) {
                        datas.get(i).setPraises(new ArrayList<CircleDynamicReplyDetail>());
                    }
                    datas.get(i).getPraises().add(tmp);
                } else {
                    List<CircleDynamicReplyDetail> list = datas.get(i).getPraises();
                    if (list != null) {
                        Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
                        // Only the first matching entry is removed, and the loop stops right away
                        // because removing it shifts the later indices.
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

        // Redraws all rows so praise counts and icons match the updated lists.
        notifyDataSetChanged();

    }

    /**
     * Does not notify the RecyclerView, so the caller must ask for a redraw. getItemCount calls
     * datas.size(), so the list passed here must not be null.
     */
    public void setDatas(List<CircleDynamicDetail> result) {
        this.datas=result;
    }
}
