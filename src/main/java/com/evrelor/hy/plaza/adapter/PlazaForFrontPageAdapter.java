/*
 * Feeds a RecyclerView with one banner carousel row at position 0, followed by one row per
 * CircleDynamicDetail, so adapter position p shows datas[p - 1]. Each post row shows author, time,
 * source, tags, text, photos and counts. Its clicks lead to login, the detail screen, sharing or a
 * praise popup. A praise choice comes back from the popup through the row's Handler into
 * clickPrize, which sends the request, edits the shared datas list in place and rebinds every row.
 * The header row runs a self-posting Handler loop that advances the banner; it starts on bind or
 * attach and stops on detach. In ifCircle mode a row's circle label opens a circle screen that
 * getRoles picks from a background role lookup.
 */
package com.evrelor.hy.plaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.AppContext;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.bean.CircleDynamicPhoto;
import com.evrelor.hy.bean.CircleDynamicReplyDetail;
import com.evrelor.hy.bean.CircleSnapshoot;
import com.evrelor.hy.bean.SwitchPagerBean;
import com.evrelor.hy.bean.UserSnapshoot;
import com.evrelor.hy.circle.CircleBrowseActivityD;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.utils.HandlerFlag;
import com.evrelor.hy.utils.WidgetUtils;
import com.evrelor.hy.widget.DrawableCenterTextView;
import com.evrelor.hy.widget.PraisePopWindow;
import com.mimevio.activity.login_register.LoginUserActivity;
import com.mimevio.activity.square.SquareDetailActivity;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.TimeUtils;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both view holders are inner classes, so they read the adapter's activity, datas, login flag and
 * shared praise popup directly; the banner holder also reads swipeRefreshLoadLayout.
 */
public class PlazaForFrontPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Post items shown below the header; index i is bound at adapter position i + 1. clickPrize
     * changes these items' praise lists in place.
     */
    private List<CircleDynamicDetail> datas;
    /**
     * Banner beans handed unchanged to the header row on every bind of position 0.
     */
    private List<SwitchPagerBean> list;
    /**
     * Strong reference used for inflation, resources, intents and toasts; the handlers check
     * activityWeakReference instead before doing any work.
     */
    private Activity activity;
    /**
     * When true, a row's circle label shows the first synced circle and opens it through getRoles;
     * when false, the same label shows the post's location with a location icon.
     */
    private boolean ifCircle = false;
    /**
     * Snapshot taken in the constructor and refreshed at the start of every click handler, so a
     * click sees the current login state rather than the state at construction.
     */
    private boolean isAlreadyLogin = false;

    /**
     * View types returned by getItemViewType; only position 0 gets HEADER.
     */
    private static final int HEADER = 1;
    private static final int NORMAL = 2;

    /**
     * Checked by both holders' handlers, so a delayed message that arrives after the activity has
     * been collected returns without touching views.
     */
    WeakReference<Activity> activityWeakReference;

    /**
     * May be null; the banner's touch listener then leaves pull-to-refresh alone.
     */
    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;

    /**
     * Leaves ifCircle false; the five-argument overload sets it after this constructor has run.
     */
    public PlazaForFrontPageAdapter(Activity activity, List<CircleDynamicDetail> datas, List<SwitchPagerBean> list, SwipeRefreshLoadLayout swipeRefreshLoadLayout) {
        this.list = list;
        this.activity = activity;

        this.datas = datas;
        activityWeakReference = new WeakReference<Activity>(activity);

        // A null list becomes an empty one, so getItemCount returns 1 and only the banner row is
        // shown.
        if (datas == null)
            this.datas = new ArrayList<>();
        else
            this.datas = datas;
        isAlreadyLogin = UserHelper.isUserLogin(activity);
        ifCircle = false;

        this.swipeRefreshLoadLayout = swipeRefreshLoadLayout;
    }

    /**
     * Chains to the four-argument constructor first, which resets ifCircle to false, then stores
     * the given flag; the assignment must stay after the this(...) call or the flag would be lost.
     */
    public PlazaForFrontPageAdapter(Activity activity, List<CircleDynamicDetail> datas, List<SwitchPagerBean> list, boolean ifCircle, SwipeRefreshLoadLayout swipeRefreshLoadLayout) {
        this(activity, datas, list, swipeRefreshLoadLayout);
        this.ifCircle = ifCircle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows inflate the banner layout into PlazaSwitchViewHolder, and every other type
        // inflates the post layout into PlazaViewHolder; onBindViewHolder casts by position and
        // relies on this pairing.
        RecyclerView.ViewHolder holder = null;
        if (viewType == HEADER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.switchpager_mainlayout, null);
            holder = new PlazaSwitchViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.content_item_layout, null);
            holder = new PlazaViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is always the header, matching getItemViewType; other positions subtract one
        // to index datas, so position 3 binds datas.get(2).
        if (position == 0) {
            ((PlazaSwitchViewHolder) holder).addDetail(list);
        } else {
            ((PlazaViewHolder) holder).addDetail(position - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        } else {
            return NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the header: with 5 posts the RecyclerView shows 6 rows, and with an
        // empty list it still shows the banner.
        return datas.size() + 1;
    }

    /**
     * Holds one post row's views; addDetail rebinds them and replaces every listener each time the
     * row is reused for another position.
     */
    public class PlazaViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView itemTime, itemTags;
        private CircularImage itemAvatar;// 朋友圈头像
        private TextView itemName, itemSource;   // 朋友圈姓名
        private TextView itemCircle;
        // 朋友圈内容
        private ViewPager viewPager;
        private TextView webView;
        private LinearLayout conItemLl2;
        private DrawableCenterTextView commentTV, praiseTV, shareTV;
        private View viewLine;
        private ViewPagerAdapter viewPagerAdapter;
        /**
         * Photo page remembered across rebinds of the same item; the page listener updates it and
         * setCurrentItem restores it.
         */
        private int currentPage = 0;
        /**
         * Item last bound to this holder, compared by reference to decide whether currentPage
         * still applies.
         */
        private CircleDynamicDetail boundItem;

        private TextView labelTv = null;

        public PlazaViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            itemAvatar = (CircularImage) itemView.findViewById(R.id.round_img);// 朋友圈头像
            itemName = (TextView) itemView.findViewById(R.id.con_item_name);// 朋友圈姓名
            itemCircle = (TextView) itemView.findViewById(R.id.con_item_circle);
            itemTime = (TextView) itemView.findViewById(R.id.con_item_time);// 朋友圈时间
            // 朋友圈内容
            viewPager = (ViewPager) itemView.findViewById(R.id.con_item_recyclerview);
            webView = (TextView) itemView.findViewById(R.id.con_item_webview);
            commentTV = (DrawableCenterTextView) itemView.findViewById(R.id.con_item_comment);
            praiseTV = (DrawableCenterTextView) itemView.findViewById(R.id.con_item_praise);
            shareTV = (DrawableCenterTextView) itemView.findViewById(R.id.con_item_share);
            viewLine = itemView.findViewById(R.id.con_item_line);
            conItemLl2 = (LinearLayout) itemView.findViewById(R.id.con_item_ll2);
            itemTags = (TextView) itemView.findViewById(R.id.con_item_tags);
            itemSource = (TextView) itemView.findViewById(R.id.con_item_source);
        }

        /**
         * Binds datas[position], already adjusted for the header, into the row: text fields,
         * visibility of optional parts, the praise icon, the photo pager and four click listeners
         * that capture this item.
         */
        public void addDetail(int position) {
            final CircleDynamicDetail item = datas.get(position);
            // A different object means the holder was recycled for another post, so its photo
            // pager starts at page 0; rebinding the same object, as after notifyDataSetChanged,
            // keeps the page the user had swiped to.
            if (item != boundItem) {
                currentPage = 0;
                boundItem = item;
            }
            itemTime.setText(TimeUtils.newFormatMsgTime(item.getCreateTime(),activity));
            String fromSource = item.getFromSource();
            // The source label appears only for a non-empty source string, behind a fixed prefix;
            // otherwise it is removed from the layout.
            if (fromSource != null && !"".equals(fromSource)) {
                itemSource.setVisibility(View.VISIBLE);
                itemSource.setText("来源：" + fromSource);
            } else {
                itemSource.setVisibility(View.GONE);
            }
            itemName.setText(item.getPublishUser().getUserAlias());
            // In ifCircle mode only the first entry of getSyncCircles is shown or opened; a null
            // or empty list hides the label.
            if (ifCircle) {
                //圈子动态来自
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

                itemCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the list again at click time; the size check keeps a click from
                        // indexing an empty list.
                        if (item.getSyncCircles().size() > 0) {
                            getRoles(item.getSyncCircles().get(0), UserHelper.getUserId(activity));
                        }
                    }
                });

            } else {
                //朋友圈 --- 显示位置信息
                Resources resources = activity.getResources();
                itemCircle.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.location_img), null, null, null);
                // The literal text "null" is treated like a null or empty location and hides the
                // label.
                if (item.getLocation() != null && !"".equals(item.getLocation()) && !"null".equals(item.getLocation())) {
                    itemCircle.setVisibility(View.VISIBLE);
                    itemCircle.setText(item.getLocation());
                } else {
                    itemCircle.setVisibility(View.GONE);
                }
            }
            // WidgetUtils draws the tags into itemTags only when the list has entries; a null or
            // empty list hides the view.
            if (item.getIndexTags() != null && item.getIndexTags().size() != 0) {
                itemTags.setVisibility(View.VISIBLE);
                new WidgetUtils().setTagInPlaza(activity, itemTags, item.getIndexTags());
            } else {
                itemTags.setVisibility(View.GONE);
            }
            String content = item.getContent();
            // WidgetUtils.setTitleUrl writes the content into the webView TextView; null or empty
            // content hides it.
            if (!"".equals(content) && content != null && content.length() > 0) {
                new WidgetUtils().setTitleUrl(activity, webView, content);
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.GONE);
            }


            // Both branches show the count as digits, so a zero count shows "0".
            if (item.getCommentCount() != 0) {
                commentTV.setText(item.getCommentCount() + "");
            } else {
                commentTV.setText("0");
            }

            // The praise count is the size of the praises list, one per entry; a null list counts
            // as 0.
            if (item.getPraises() != null) {
                if (item.getPraises().size() > 0) {
                    praiseTV.setText(String.valueOf(item.getPraises().size()));
                } else {
                    praiseTV.setText("0");
                }
            } else {
                praiseTV.setText("0");
            }

            UserSnapshoot publishUser = item.getPublishUser();
            if (publishUser != null) {
                String imageUrl = item.getPublishUser().getImgUrl();
                // An avatar URL that is null, empty or the text "null" falls back to the bundled
                // mq_about image; otherwise ImageLoader loads the URL into the view
                // asynchronously.
                if (imageUrl != null && !"".equals(imageUrl)&&!"null".equals(imageUrl)) {
                    ImageLoader.getInstance().displayImage(imageUrl, itemAvatar);
                } else {
                    itemAvatar.setImageResource(R.drawable.mq_about);
                }
            }

            Resources resources = activity.getResources();

            // The icon reflects the current user's own praise. isMyPrised checks for any entry by
            // this user, and isMyPrisedType returns that entry's reply type as a string; a stored
            // type 4 gives "4" and the happy icon.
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

            List<CircleDynamicPhoto> dynamicPhotos = item.getDynamicPhotos();
            // A null photo list counts as zero photos. The share listener also captures dynImgNum
            // to choose between the first photo URL and null.
            int dynImgNum = dynamicPhotos == null ? 0 : dynamicPhotos.size();
            if (dynImgNum > 0) {
                // A new ViewPagerAdapter is built on every bind that has photos, and the pager
                // moves to currentPage, which is 0 for a newly bound item.
                viewPagerAdapter = new ViewPagerAdapter(activity, item);

                viewPager.setVisibility(View.VISIBLE);
                viewPager.setAdapter(viewPagerAdapter);
                viewPager.setCurrentItem(currentPage);
            } else {
                viewPager.setVisibility(View.GONE);
            }
            // Replaces any listener from an earlier bind. Only onPageSelected does work: it saves
            // the page so the next rebind of this item restores it.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Requires login. If the user already praised this post, the click cancels with type
            // "-1"; otherwise it creates a PraisePopWindow anchored at viewLine, stores it in the
            // adapter-wide praisePopWindow field and lets it report the choice back through this
            // holder's handler.
            praiseTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    } else {
                        if (isMyPrised(item.getPraises())) {
                            //取消赞操作
                            clickPrize(item, "-1", activity);
                        } else {
                            //获得赞操作
                            praisePopWindow = new PraisePopWindow((Activity) activity,
                                    viewLine, handler, item);
                            if (praisePopWindow.isShowing()) {
                                praisePopWindow.dismiss();
                            } else {
                                praisePopWindow.showPopWindow();
                            }
                        }
                    }
                }
            });

            // Opens SquareDetailActivity with the post's dynamicId, except while the shared praise
            // popup is showing. In that case the tap only closes the popup and rebinds every row,
            // so one tap never both dismisses and navigates.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    } else {
                        if (praisePopWindow == null) {
                            Intent intent = new Intent(activity, SquareDetailActivity.class);
                            intent.putExtra("id", item.getDynamicId());
                            activity.startActivity(intent);
                        } else {
                            if (praisePopWindow.isShowing()) {
                                praisePopWindow.dismiss();
                                notifyDataSetChanged();
                            } else {
                                Intent intent = new Intent(activity, SquareDetailActivity.class);
                                intent.putExtra("id", item.getDynamicId());
                                activity.startActivity(intent);
                            }
                        }
                    }
                }
            });

            // Behaves the same as the row click, so tapping the comment count opens the detail
            // screen while no popup is showing.
            commentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    } else {
                        if (praisePopWindow == null) {
                            Intent intent = new Intent(activity, SquareDetailActivity.class);
                            intent.putExtra("id", item.getDynamicId());
                            activity.startActivity(intent);
                        } else {
                            if (praisePopWindow.isShowing()) {
                                praisePopWindow.dismiss();
                                notifyDataSetChanged();
                            } else {
                                Intent intent = new Intent(activity, SquareDetailActivity.class);
                                intent.putExtra("id", item.getDynamicId());
                                activity.startActivity(intent);
                            }
                        }
                    }
                }
            });

            // Shares the post text with the first photo URL, or with a null image when the post
            // has no photos; the target URL passed is null.
            shareTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    } else {
                        showShare("分享图片", item.getContent(), dynImgNum == 0 ? null : item.getDynamicPhotos().get(0).getPhotoUrl(), null);
                    }
                }
            });
        }

        /**
         * Receives the popup's choice. what must be PraisePopFlag, obj the CircleDynamicDetail,
         * and arg1 one of the praise flags, each mapped to the type string sent to clickPrize:
         * cheer 6, cool 3, happy 4, like 2, sad 5. The handler is built with the looper of the
         * thread creating the holder, which is the main thread when RecyclerView calls
         * onCreateViewHolder.
         */
        private Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Bails out once the activity has been collected, so a late message does not start
                // a request.
                Activity activity = activityWeakReference.get();
                if (activity == null)
                    return false;
                if (msg.what == HandlerFlag.PraisePopFlag.flag) {
                    if (praisePopWindow != null) {
                        praisePopWindow.dismiss();
                    }
                    CircleDynamicDetail item = (CircleDynamicDetail) msg.obj;
                    if (msg.arg1 == HandlerFlag.PraiseCheer.flag) {//喝彩
                        // Passes the adapter's field rather than the local taken from the weak
                        // reference; both point to the same activity while it is alive, because
                        // the field is never reassigned.
                        clickPrize(item, "6", PlazaForFrontPageAdapter.this.activity);
                    } else if (msg.arg1 == HandlerFlag.PraiseCool.flag) {//酷
                        clickPrize(item, "3", PlazaForFrontPageAdapter.this.activity);
                    } else if (msg.arg1 == HandlerFlag.PraiseHappy.flag) {//开心
                        clickPrize(item, "4", PlazaForFrontPageAdapter.this.activity);
                    } else if (msg.arg1 == HandlerFlag.PraiseLike.flag) {//喜欢
                        clickPrize(item, "2", PlazaForFrontPageAdapter.this.activity);
                    } else if (msg.arg1 == HandlerFlag.PraiseSad.flag) {//伤心
                        clickPrize(item, "5", PlazaForFrontPageAdapter.this.activity);
                    }
                }
                return false;
            }
        });
    }


    /**
     * 判断是否赞过
     */
    private boolean isMyPrised(List<CircleDynamicReplyDetail> prisePersons) {
        // Scans every praise entry and returns true if any entry's reply user id equals the
        // logged-in user id, parsed from the string that UserHelper returns; a null list gives
        // false. Each entry needs a reply user with a non-null id, because the id is unboxed for
        // the comparison.
        boolean isPrised = false;
        Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
        if (prisePersons != null)
            for (CircleDynamicReplyDetail item : prisePersons) {
                if (item.getReplyUser().getUserId().intValue() == userId) {
                    isPrised = true;
                }
            }
        return isPrised;
    }

    /**
     * Returns the reply type of the last entry by the current user as a string such as "3". It
     * returns "" when no entry matches or the list is null, and callers compare the result with
     * "2" to "6".
     */
    private String isMyPrisedType(List<CircleDynamicReplyDetail> prisePersons) {
        String isPrised = "";
        if (prisePersons != null) {
            Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
            for (CircleDynamicReplyDetail item : prisePersons) {
                if (item.getReplyUser().getUserId().intValue() == userId) {
                    isPrised = item.getReplyType() + "";
                }
            }
        }
        return isPrised;
    }

    /**
     * A single popup shared by all rows. Each praise click that opens a window replaces it, and
     * the row and comment click handlers of every row consult it.
     */
    private PraisePopWindow praisePopWindow = null;

    /**
     * Sends the praise request, then updates the local copy without using any result from the
     * call. For a type other than "-1" it appends an entry with this user as reply user and the
     * post's author as reply-to user, creating the list if needed; for "-1" it removes the first
     * entry by this user. For example, liking a post that has 3 praises with "2" adds a fourth
     * entry of type 2, so after the rebind its row shows 4 and the like icon.
     */
    private void clickPrize(CircleDynamicDetail detailBean, String type, Activity activity) {
        NetService netService = NetService.getInstance();
        // The author's id is the reply-to user both in the request and in the local entry.
        int replytToUserId = detailBean.getPublishUser().getUserId();
        netService.requestPraise(activity, detailBean.getDynamicId(), replytToUserId, type);
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getDynamicId().intValue() == detailBean.getDynamicId().intValue()) {
                if (!"-1".equals(type)) {
                    CircleDynamicReplyDetail tmp = new CircleDynamicReplyDetail();
                    tmp.setDynamicId(datas.get(i).getDynamicId());
                    tmp.setReplyType(Integer.valueOf(type));
                    UserSnapshoot userSnapshoot = new UserSnapshoot();
                    userSnapshoot.setUserId(Integer.valueOf(UserHelper.getUserId(activity)));
                    UserSnapshoot touserSnapshoot = new UserSnapshoot();
                    touserSnapshoot.setUserId(detailBean.getPublishUser().getUserId());
                    tmp.setReplyToUser(touserSnapshoot);
                    tmp.setReplyUser(userSnapshoot);
                    if (datas.get(i).getPraises() == null) {
                        datas.get(i).setPraises(new ArrayList<CircleDynamicReplyDetail>());
                    }
                    datas.get(i).getPraises().add(tmp);
                } else {
                    List<CircleDynamicReplyDetail> list = datas.get(i).getPraises();
                    if (list != null) {
                        Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
                        // Only the first match is removed and the loop stops at once, so no later
                        // index shifts during the scan.
                        for (int i1 = 0; i1 < list.size(); i1++) {
                            if (list.get(i1).getReplyUser().getUserId().intValue() == userId) {
                                datas.get(i).getPraises().remove(i1);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Rebinds every row, header included, which refreshes counts and icons.
        notifyDataSetChanged();
    }

    //轮播图
    public class PlazaSwitchViewHolder extends RecyclerView.ViewHolder {

        /**
         * Banner header with up to five radio buttons as page indicators; its handler advances the
         * pager every DelayTime while the row is attached.
         */
        private ViewPager viewPager;
        private RadioGroup radioGroup;
        private RadioButton rb1, rb2, rb3, rb4, rb5;
        private SwitchPager switchPagerAdapter;
        /**
         * Next page index before wrapping; the handler takes it modulo the banner count.
         */
        private int currentPosition = 0;
        /**
         * Banner list from the last addDetail, read by the handler to wrap around.
         */
        private List<SwitchPagerBean> list;

        public PlazaSwitchViewHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.plaza_dese_viewpager);
            radioGroup = (RadioGroup) itemView.findViewById(R.id.switchpager_rg);
            rb1 = (RadioButton) itemView.findViewById(R.id.switchpager_rb1);
            rb2 = (RadioButton) itemView.findViewById(R.id.switchpager_rb2);
            rb3 = (RadioButton) itemView.findViewById(R.id.switchpager_rb3);
            rb4 = (RadioButton) itemView.findViewById(R.id.switchpager_rb4);
            rb5 = (RadioButton) itemView.findViewById(R.id.switchpager_rb5);
            // Starts the loop when the header is attached, only if no what=1 message is pending,
            // so loops never double up. It removes pending messages when the header leaves the
            // window, so the loop does not run while the banner is off screen.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!handler.hasMessages(1)) {
                        handler.sendEmptyMessageDelayed(1, DelayTime);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeMessages(1);
                }
            });
        }

        /**
         * Rebuilds the SwitchPager adapter and the listeners on every bind of the header, which
         * happens again after each notifyDataSetChanged, such as after a praise. Setting a new
         * adapter puts the pager back on its first page.
         */
        public void addDetail(final List<SwitchPagerBean> list) {
            this.list = list;
            switchPagerAdapter = new SwitchPager(activity, list);
            viewPager.setAdapter(switchPagerAdapter);

            // While a finger is on the banner, pull-to-refresh is disabled so horizontal swipes
            // stay with the pager; it is re-enabled on ACTION_UP. Returning false lets the pager
            // handle the touch as usual.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (swipeRefreshLoadLayout != null) {
                        swipeRefreshLoadLayout.setEnabled(false);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                swipeRefreshLoadLayout.setEnabled(true);
                                break;
                            default:
                                break;
                        }
                    }
                    return false;
                }

            });

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the indicator in step with manual swipes; only pages 0 to 4 have a
                    // radio button, so later pages leave the check unchanged.
                    if (position == 0) {
                        radioGroup.check(R.id.switchpager_rb1);
                    } else if (position == 1) {
                        radioGroup.check(R.id.switchpager_rb2);
                    } else if (position == 2) {
                        radioGroup.check(R.id.switchpager_rb3);
                    } else if (position == 3) {
                        radioGroup.check(R.id.switchpager_rb4);
                    } else if (position == 4) {
                        radioGroup.check(R.id.switchpager_rb5);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Hides indicators past the banner count, so 3 banners hide rb4 and rb5; with 5 or
            // more banners, or none, every button stays visible.
            if (list.size() == 4) {
                rb5.setVisibility(View.GONE);
            } else if (list.size() == 3) {
                rb5.setVisibility(View.GONE);
                rb4.setVisibility(View.GONE);
            } else if (list.size() == 2) {
                rb5.setVisibility(View.GONE);
                rb4.setVisibility(View.GONE);
                rb3.setVisibility(View.GONE);
            } else if (list.size() == 1) {
                rb5.setVisibility(View.GONE);
                rb4.setVisibility(View.GONE);
                rb3.setVisibility(View.GONE);
                rb2.setVisibility(View.GONE);
            }
            // Matches the indicator to the first page of the new adapter.
            radioGroup.check(R.id.switchpager_rb1);
            // This starts the auto-advance loop after the first delay, unless it is already running.
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessageDelayed(1, DelayTime);
            }
        }

        /**
         * Each message moves the banner one page forward and schedules the next message.
         */
        public Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Activity activity = activityWeakReference.get();
                if (activity == null)
                    return false;
                if (viewPager == null || list.isEmpty())
                    return false;
                // Example with 3 banners: on page 2, currentPosition becomes 3 and setPosition is
                // 3 % 3 = 0. Because page 2 is the last page, the jump back to 0 is made without
                // animation, while 0 to 1 and 1 to 2 scroll smoothly.
                currentPosition = viewPager.getCurrentItem() + 1;
                int setPosition = currentPosition % list.size();
                if (viewPager.getCurrentItem() == list.size() - 1) {
                    viewPager.setCurrentItem(setPosition, false);
                } else {
                    viewPager.setCurrentItem(setPosition, true);
                }
                // Sets the indicator directly as well, since a programmatic page change may not
                // reach the listener before this runs; only positions 0 to 4 have a button.
                if (setPosition == 0) {
                    radioGroup.check(R.id.switchpager_rb1);
                } else if (setPosition == 1) {
                    radioGroup.check(R.id.switchpager_rb2);
                } else if (setPosition == 2) {
                    radioGroup.check(R.id.switchpager_rb3);
                } else if (setPosition == 3) {
                    radioGroup.check(R.id.switchpager_rb4);
                } else if (setPosition == 4) {
                    radioGroup.check(R.id.switchpager_rb5);
                }
                // The handler re-posts itself, so the carousel keeps advancing every DelayTime. It
                // stops once the weak activity reference returns null, viewPager is null or
                // there is no banner, because those paths return without re-posting, and while
                // the header is detached from the window.
                handler.sendEmptyMessageDelayed(1, DelayTime);
                return false;
            }
        });
    }

    /**
     * Delay in milliseconds between banner advances, 8 seconds, used for the first post and for
     * each re-post.
     */
    private static final int DelayTime = 8 * 1000;

    /**
     * 获取职务
     */
    protected void getRoles(final CircleSnapshoot circle, final String userId) {
        // Looks up the user's role in the given circle on a background thread, then opens the
        // browse screen or the joined screen. A progress dialog is shown before the task starts
        // and dismissed on both the null and the non-null response paths.
        final RequestBean item = new RequestBean();
        try {
            // The request body carries the circle id as a string under the key busineseId, along
            // with the user id. A JSON error is only printed, so the request goes out without
            // data.
            item.setData(new JSONObject().put("busineseId", circle.getId() + "").put("userId", userId));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        item.setServiceURL(Const.Q_ROLE);
        ProgressDialogUtil.showPrograssDialog(activity);
        new AsyncTask<Void, Void, ResponseBean>() {
            private ResponseBean responseBean = null;

            @Override
            protected ResponseBean doInBackground(Void... params) {
                // Any exception from the service leaves responseBean null, and onPostExecute then
                // shows the retry toast.
                try {
                    MQ_Service mService = new MQ_ServiceImpl();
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
                // Runs on the main thread, so it can start activities and show toasts.
                if (data == null) {
                    Toast.makeText(activity, "稍后重试！", Toast.LENGTH_SHORT).show();
                    ProgressDialogUtil.dismissProgressDialog();
                } else {
                    // Only code "0000" counts as success; any other code shows the retry toast.
                    if ("0000".equals(data.getCode())) {
                        String qFlag = "";
                        String dataStr = data.getRecord();
                        // A record that is null or the text "null" sets qFlag to "2". Otherwise
                        // roleId "1", "2" and "3" give qFlag "0", "3" and "1", and an unknown
                        // roleId or a parse error leaves qFlag empty.
                        if (dataStr != null && !"null".equals(dataStr)) {
                            JSONObject jsonItem;
                            try {
                                jsonItem = new JSONObject(dataStr);
                                if ("1".equals(jsonItem.getString("roleId"))) {
                                    qFlag = "0";
                                } else {
                                    if ("2".equals(jsonItem.getString("roleId"))) {
                                        qFlag = "3";
                                    } else {
                                        if ("3".equals(jsonItem.getString("roleId"))) {
                                            qFlag = "1";
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            qFlag = "2";
                        }
                        // Only qFlag "2" in a circle whose type is not 1 goes to
                        // CircleBrowseActivityD; every other case, an empty qFlag included, goes
                        // to CircleJoinedActivityD. For example, a null record in a type 1 circle
                        // still opens the joined screen.
                        if ("2".equals(qFlag) && circle.getCircleType() != 1) {//陌生人的情况
                            Intent intent = new Intent(activity, CircleBrowseActivityD.class);
                            // The two screens read different extras: the browse screen gets the
                            // name as circleTitle plus circleDesc, and the joined screen gets it
                            // as title plus circleType, so keys must stay matched to each
                            // receiver.
                            intent.putExtra("circleLog", circle.getLogoPhotoUrl());
                            intent.putExtra("circleTitle", circle.getCircleName());
                            intent.putExtra("backGroundUrl", circle.getBackgroudPicUrl());
                            intent.putExtra("id", circle.getId() + "");
                            intent.putExtra("circleDesc", circle.getCircleDesc());
                            activity.startActivity(intent);
                        } else {
                            final Intent intent = new Intent();
                            intent.putExtra("id", String.valueOf(circle.getId()));
                            intent.putExtra("title", circle.getCircleName());
                            intent.putExtra("backGroundUrl", circle.getBackgroudPicUrl());
                            intent.putExtra("circleLog", circle.getLogoPhotoUrl());
                            intent.putExtra("circleType", circle.getCircleType() + "");
                            intent.setClass(activity, CircleJoinedActivityD.class);
                            activity.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(activity, "稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                    // Dismisses the dialog after both success and failure codes.
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }
        }.execute();
    }

    /**
     * Unlike the constructor, this does not turn null into an empty list, so pass a non-null list.
     * It also does not notify, so the caller must trigger a refresh.
     */
    public void setDatas(List<CircleDynamicDetail> result) {
        this.datas = result;
    }

    // 分享
    private void showShare(String subject, String content, String ImageUrL,
                           String targUrl) {
        // Registers custom platforms, then gives each share target the same subject, text, image
        // URL and target URL; openShare runs last, after all the content is set.
        AppContext.getInstance().addCustomPlatforms(activity);
        AppContext.getInstance().setQQShareContent(activity, subject, content,
                ImageUrL, targUrl);
        AppContext.getInstance().setSinaShareContent(activity, subject, content,
                ImageUrL, targUrl);
        AppContext.getInstance().setWeixinShareContent(activity, subject, content,
                ImageUrL, targUrl);
        AppContext.getInstance().setWXCircleShareContent(activity, subject, content,
                ImageUrL, targUrl);
        AppContext.getInstance().openShare(activity);
    }
}
