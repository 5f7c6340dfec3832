/*
 * Feeds a RecyclerView with one fixed header row followed by one row per CircleDynamicDetail in
 * datas, so every adapter position after 0 maps to datas index position - 1. Each row holder fills
 * in the source, tags, an optional first-comment preview, a circle or user title, the time, the
 * content, the counts, the praise icon and a photo pager, and replaces its click listeners on each
 * bind. A praise tap opens a PraisePopWindow that posts a Message back to the holder's Handler,
 * which calls clickPrize. clickPrize sends the request through NetService, edits the local praise
 * list and calls notifyDataSetChanged. The rows share praisePopWindow, selectDynamic, currentItem
 * and isAlreadyLogin, so a popup opened from one row affects taps on every other row.
 */
package com.evrelor.hy.mysquare.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrelor.hy.AppContext;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.bean.CircleDynamicPhoto;
import com.evrelor.hy.bean.CircleDynamicReplyDetail;
import com.evrelor.hy.bean.CircleSnapshoot;
import com.evrelor.hy.bean.UserSnapshoot;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.plaza.adapter.ViewPagerAdapter;
import com.evrelor.hy.utils.DisplayUtil;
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
import java.util.LinkedList;
import java.util.List;

public class SquareTrendLinearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: getItemViewType returns HEADER for position 0 and NORMAL for every other
     * position, and onCreateViewHolder picks the holder class by comparing against HEADER.
     */
    public static int HEADER = 1;
    public static int NORMAL = 2;
    /**
     * Values compared with the flag field in addDetail: only ChangeBg switches rows to the
     * circle-logo layout with the publisher alias as subtitle; any other flag, ChangeNormal
     * included, shows the publisher alias as title and the location as subtitle.
     */
    public static int ChangeBg = 10;
    public static int ChangeNormal = 11;

    private Activity activity;
    /**
     * Read by the holder's Handler callback, which ignores praise messages once this reference no
     * longer yields an Activity.
     */
    WeakReference<Activity> activityWeakReference;
    private List<CircleDynamicDetail> datas;
    private int flag;
    private boolean changeHeader;
    /**
     * Set at construction, then read again from UserHelper at the start of each click listener
     * before it is checked, so a login made after the adapter was built is seen on the next tap.
     */
    private boolean isAlreadyLogin = false;
    /**
     * A single popup shared by all rows: each praise tap on an unpraised item replaces it, and row
     * and comment taps check whether it is showing to decide between dismissing it and opening the
     * detail screen.
     */
    private PraisePopWindow praisePopWindow = null;
    /**
     * Receives the datas index of the last row whose praise button was tapped while logged in.
     */
    private int currentItem = 1;
    /**
     * Id of the dynamic whose praise popup is open, stored as a String; this class clears the list
     * before each add, so from here it holds at most one entry, and it is cleared again when the
     * popup is dismissed or a praise type is chosen.
     */
    public List<String> selectDynamic;
    /**
     * Only null versus non-null matters: a non-null value turns on the first-comment preview in
     * addDetail; only the five-argument constructor sets it.
     */
    private String mainPageFlag = null;

    /**
     * A null list is replaced by an empty ArrayList, so getItemCount returns 1 and only the header
     * is shown; the login state is read once here for the initial value of isAlreadyLogin.
     */
    public SquareTrendLinearAdapter(Activity activity, List<CircleDynamicDetail> datas, int flag, boolean changeHeader) {
        this.activity = activity;
        this.datas = datas;
        this.flag = flag;
        this.changeHeader = changeHeader;
        activityWeakReference = new WeakReference<Activity>(activity);
        isAlreadyLogin = UserHelper.isUserLogin(activity);
        selectDynamic = new LinkedList<String>();
        if (datas == null) {
            this.datas = new ArrayList<CircleDynamicDetail>();
        } else {
            this.datas = datas;
        }
    }

    /**
     * Same setup as the four-argument constructor, plus mainPageFlag, whose non-null value enables
     * the comment preview in each row.
     */
    public SquareTrendLinearAdapter(Activity activity, List<CircleDynamicDetail> datas, int flag, boolean changeHeader, String mainPageFlag) {
        this.activity = activity;
        this.datas = datas;
        this.flag = flag;
        this.changeHeader = changeHeader;
        this.mainPageFlag = mainPageFlag;
        activityWeakReference = new WeakReference<Activity>(activity);
        isAlreadyLogin = UserHelper.isUserLogin(activity);
        selectDynamic = new LinkedList<String>();
        if (datas == null) {
            this.datas = new ArrayList<CircleDynamicDetail>();
        } else {
            this.datas = datas;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 将xml转化为View
        RecyclerView.ViewHolder holder = null;
        // changeHeader only chooses which header layout is inflated; the header holder binds no
        // data, and onBindViewHolder skips position 0.
        if (viewType == HEADER) {
            if (changeHeader) {
                holder = new TrendLinearwHolderHeader(LayoutInflater.from(activity).inflate(R.layout.trendlinearheadernew, parent, false));
            } else {
                holder = new TrendLinearwHolderHeader(LayoutInflater.from(activity).inflate(R.layout.trendlinearheader, parent, false));
            }
        } else {
            // Inflating with a null root means the root layout_* attributes of content_item_circle
            // are not applied when the row view is created.
            View view = LayoutInflater.from(activity).inflate(R.layout.content_item_circle, null);
            holder = new TrendLinearwHolder(view);
        }
        return holder;
    }

    /**
     * Groups the four views of the first-comment preview inside a row; TrendLinearwHolder fills
     * them in its constructor and addDetail writes to them only when mainPageFlag is set.
     */
    class HoldView {
        CircularImage actImage;// 头像
        TextView nikName;// 昵称
        TextView commentDate;// 日期时间
        TextView commentContent;// 发表内容
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast in the other branch relies on getItemViewType giving NORMAL for every position
        // above 0; adapter position 3, for example, binds datas.get(2).
        if (position <= 0) {//HEADER
        } else {
            ((TrendLinearwHolder)holder).addDetail(position - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : NORMAL;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still yields a count of 1.
        return datas.size() + 1;
    }

    /**
     * 判断是否赞过
     */
    private boolean isMyPrised(List<CircleDynamicReplyDetail> prisePersons) {
        // Compares each praise's reply-user id with the current user's id from UserHelper and
        // returns true if any of them match; a null or empty list gives false.
        boolean isPrised = false;
        Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
        if (prisePersons != null) {
            for (CircleDynamicReplyDetail item : prisePersons) {
                if ((item.getReplyUser().getUserId().intValue()) == userId.intValue()) {
                    isPrised = true;
                }
            }
        }
        return isPrised;
    }

    /**
     * Returns the replyType of the last praise made by the current user, as a String, because the
     * loop does not stop at the first match; a null list or no match gives "", which matches none
     * of the "2" to "6" checks in addDetail.
     */
    private String isMyPrisedType(List<CircleDynamicReplyDetail> prisePersons) {
        String isPrised = "";
        if (prisePersons != null) {
            Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
            for (CircleDynamicReplyDetail item : prisePersons) {
                if ((item.getReplyUser().getUserId().intValue()) == userId.intValue()) {
                    isPrised = item.getReplyType() + "";
                }
            }
        }
        return isPrised;
    }

    /**
     * 点击赞
     */
    private void clickPrize(CircleDynamicDetail detailBean, String type) {
        // The request is sent first and the local list is edited right after, with no check of the
        // request's outcome here. Type "-1" removes the user's praise, and any other type adds a
        // local record; for example "3" adds a record with replyType 3, which addDetail then shows
        // as the cool icon.
        NetService netService = NetService.getInstance();
        int replytToUserId = detailBean.getPublishUser().getUserId();//被点赞的人
        netService.requestPraise(activity, detailBean.getDynamicId(), replytToUserId, type);
        // Every entry whose dynamicId equals the target is updated, so an item listed twice in
        // datas is edited in both places.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getDynamicId().intValue() == detailBean.getDynamicId().intValue()) {
                if (!"-1".equals(type)) {
                    // The local record carries only the dynamic id, the type and the two user ids,
                    // which is all that isMyPrised, isMyPrisedType and the praise count in
                    // addDetail read.
                    CircleDynamicReplyDetail tmp = new CircleDynamicReplyDetail();
                    tmp.setDynamicId(datas.get(i).getDynamicId());
                    // Integer.valueOf throws NumberFormatException for a non-numeric type; the
                    // Handler only passes "2" to "6", and the cancel path passes "-1".
                    tmp.setReplyType(Integer.valueOf(type));
                    UserSnapshoot userSnapshoot = new UserSnapshoot();
                    userSnapshoot.setUserId(Integer.valueOf(UserHelper.getUserId(activity)));
                    UserSnapshoot touserSnapshoot = new UserSnapshoot();
                    touserSnapshoot.setUserId(detailBean.getPublishUser().getUserId());
                    tmp.setReplyToUser(touserSnapshoot);
                    tmp.setReplyUser(userSnapshoot);
                    // A null praise list means no praises yet, so a new list is started.
                    if (datas.get(i).getPraises() == null) {
                        datas.get(i).setPraises(new ArrayList<CircleDynamicReplyDetail>());
                    }
                    datas.get(i).getPraises().add(tmp);
                } else {//取消赞
                    // Cancelling removes only the first praise by the current user, so a second
                    // record by the same user would stay in the list.
                    List<CircleDynamicReplyDetail> list = datas.get(i).getPraises();
                    if (list != null) {
                        Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
                        for (int j = 0; j < list.size(); j++) {
                            if ((list.get(j).getReplyUser().getUserId().intValue()) == userId.intValue()) {
                                datas.get(i).getPraises().remove(j);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Rebinding every row makes the new praise count and icon appear, because addDetail
        // derives both from the praise list.
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without notifying the RecyclerView and, unlike the constructors, keeps a
     * null argument as it is, so the caller must pass a non-null list and then call a notify
     * method.
     */
    public void setDatas(List<CircleDynamicDetail> result) {
        this.datas = result;
    }

    /**
     * The share content for all three targets is set from the same four values before openShare
     * runs, so the share panel opens with that content already in place.
     */
    private void showShare(String subject, String content, String ImageUrL, String targUrl) {
        AppContext.getInstance().addCustomPlatforms(activity);
        AppContext.getInstance().setQQShareContent(activity, subject, content, ImageUrL, targUrl);
        AppContext.getInstance().setSinaShareContent(activity, subject, content, ImageUrL, targUrl);
        AppContext.getInstance().setWeixinShareContent(activity, subject, content, ImageUrL, targUrl);
        AppContext.getInstance().openShare(activity);
    }

    /**
     * Holder for row 0; it keeps only the inflated header view, and nothing is bound to it.
     */
    public class TrendLinearwHolderHeader extends RecyclerView.ViewHolder {

        public TrendLinearwHolderHeader(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up its views once in the constructor; addDetail then rewrites their text, visibility
     * and listeners on every bind, each listener capturing the item of that bind.
     */
    public class TrendLinearwHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView itemName;//圈子名称或用户昵称
        private TextView itemCircle;//用户昵称或地址
        private TextView itemTime;//时间
        private ViewPager viewPager;
        private TextView webView;//内容
        private DrawableCenterTextView commentTV;//评论
        private DrawableCenterTextView praiseTV;//点赞
        private DrawableCenterTextView shareTV;//分享
        /**
         * Together with boundDynamicId, records which photo page was showing, so rebinding the
         * same dynamic returns to that page while binding a different dynamic starts at page 0.
         */
        private int currentPage = 0;
        private Integer boundDynamicId;
        private RelativeLayout relativeLayout;

        private ImageView circleLogo;
        private View commentView;//评论
        private View line;//评论区分线
        private TextView itemSource;//动态来源
        private TextView itemTags;
        private LinearLayout conItemLl2;
        private View viewLine;
        /**
         * Receives the choice made in PraisePopWindow: what must equal PraisePopFlag, obj carries
         * the CircleDynamicDetail and arg1 selects the praise type. Returning false lets the
         * Handler's own handleMessage run afterwards.
         */
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Activity activity = activityWeakReference.get();
                // Once the activity is gone the message is dropped, so no request is sent and the
                // list is not edited.
                if (activity != null && msg.what == HandlerFlag.PraisePopFlag.flag) {//点击弹出框
                    if (praisePopWindow != null) {
                        praisePopWindow.dismiss();
                    }
                    // arg1 maps to the type string passed to clickPrize: cheer "6", cool "3",
                    // happy "4", like "2", sad "5"; these are the same replyType values that
                    // addDetail turns back into icons.
                    CircleDynamicDetail item = (CircleDynamicDetail) msg.obj;
                    if (msg.arg1 == HandlerFlag.PraiseCheer.flag) {//鼓掌
                        clickPrize(item, "6");
                        selectDynamic.clear();

                    } else if (msg.arg1 == HandlerFlag.PraiseCool.flag) {//酷
                        clickPrize(item, "3");
                        selectDynamic.clear();

                    } else if (msg.arg1 == HandlerFlag.PraiseHappy.flag) {//开心
                        clickPrize(item, "4");
                        selectDynamic.clear();

                    } else if (msg.arg1 == HandlerFlag.PraiseLike.flag) {//喜欢
                        clickPrize(item, "2");
                        selectDynamic.clear();

                    } else if (msg.arg1 == HandlerFlag.PraiseSad.flag) {//伤心
                        clickPrize(item, "5");
                        selectDynamic.clear();

                    }
                }
                // An arg1 that matches no praise flag still dismisses the popup above but sends
                // nothing.
                return false;
            }
        });

        private HoldView holdView;

        private ViewPagerAdapter viewPagerAdapter;
        private int screenWidth;

        /**
         * Resolves every child view once so that later binds only set values on them; the HoldView
         * fields point into the comment-preview part of the same layout.
         */
        public TrendLinearwHolder(final View itemView) {
            super(itemView);
            holdView = new HoldView();
            this.itemView = itemView;
            itemName = (TextView) itemView.findViewById(R.id.con_item_name);
            itemCircle = (TextView) itemView.findViewById(R.id.con_item_circle);
            itemTime = (TextView) itemView.findViewById(R.id.con_item_time);

            viewPager = (ViewPager) itemView.findViewById(R.id.con_item_recyclerview);
            webView = (TextView) itemView.findViewById(R.id.con_item_webview);
            commentTV = (DrawableCenterTextView) itemView.findViewById(R.id.con_item_comment);//评论
            praiseTV = (DrawableCenterTextView) itemView.findViewById(R.id.con_item_praise);//点赞
            shareTV = (DrawableCenterTextView) itemView.findViewById(R.id.con_item_share);//分享
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.con_item_r1);
            circleLogo = (ImageView) itemView.findViewById(R.id.circle_logo);
            commentView = itemView.findViewById(R.id.con_item_commentitem);
            line = itemView.findViewById(R.id.con_item_commentitemline);

            holdView.actImage = (CircularImage) itemView.findViewById(R.id.actImage);
            holdView.nikName = (TextView) itemView.findViewById(R.id.nikName);
            holdView.commentDate = (TextView) itemView.findViewById(R.id.commentDate);
            holdView.commentContent = (TextView) itemView.findViewById(R.id.commentContent);

            viewLine = itemView.findViewById(R.id.con_item_line);
            conItemLl2 = (LinearLayout) itemView.findViewById(R.id.con_item_ll2);
            itemTags = (TextView) itemView.findViewById(R.id.con_item_tags);
            itemSource = (TextView) itemView.findViewById(R.id.con_item_source);

        }

        public void addDetail(final int position) {
            screenWidth = DisplayUtil.screenWidth(activity);
            final CircleDynamicDetail item = datas.get(position);
            // Integer ids are compared with equals, not ==. A holder that showed dynamic 7 on page
            // 2 and is rebound to dynamic 9 starts at page 0, while a rebind to dynamic 7 keeps
            // page 2.
            if (boundDynamicId == null || !boundDynamicId.equals(item.getDynamicId())) {
                currentPage = 0;
            }
            boundDynamicId = item.getDynamicId();
            //添加来源于
            String fromSource = item.getFromSource();
            // Both null and "" hide the source line.
            if (fromSource != null && !"".equals(fromSource)) {
                itemSource.setVisibility(View.VISIBLE);
                itemSource.setText("来源：" + fromSource);
            } else {
                itemSource.setVisibility(View.GONE);
            }
            //添加标签信息
            if (item.getIndexTags() != null && item.getIndexTags().size() != 0) {
                itemTags.setVisibility(View.VISIBLE);
                new WidgetUtils().setTagInPlaza(activity, itemTags, item.getIndexTags());
            } else {
                itemTags.setVisibility(View.GONE);
            }


            //添加评论
            if (SquareTrendLinearAdapter.this.mainPageFlag != null) {
                line.setVisibility(View.GONE);
                if (item.getComments() != null) {
                    if (item.getComments().size() > 0) {
                        String content = item.getContent();
                        // The divider between the text and the comment preview is shown only when
                        // the dynamic has text content above it.
                        if (content != null && !content.equals("") && content.length() > 0) {
                            line.setVisibility(View.VISIBLE);
                        }
                        commentView.setVisibility(View.VISIBLE);
                        // Only the first comment in the list is previewed.
                        CircleDynamicReplyDetail itemComment = item.getComments().get(0);
                        holdView.nikName.setText(itemComment.getReplyUser().getUserAlias());
                        holdView.commentDate.setText(TimeUtils.getActionTimer(itemComment.getReplyTime()));
                        // A commentType of 0 shows the plain text; any other value is shown as a
                        // reply, with "回复 alias:" in #666666 followed by the content in #999999,
                        // built as HTML.
                        if (itemComment.getCommentType() == 0) {//普通评论
                            holdView.commentContent.setText(itemComment.getContent());
                        } else {//回复
                            Spanned spanned = Html.fromHtml("<font color=\"#666666\">" + "回复 ".concat(itemComment.getReplyToUser().getUserAlias()).concat(":") + "</font>" + "<font color=\"#999999\">" + itemComment.getContent() + "</font>");
                            holdView.commentContent.setText(spanned);
                        }
                        String photoUrl = itemComment.getReplyUser().getImgUrl();
                        ImageLoader.getInstance().displayImage(photoUrl, holdView.actImage);
                    } else {
                        commentView.setVisibility(View.GONE);
                    }
                } else {
                    commentView.setVisibility(View.GONE);
                }
            }

            //添加底图，logo
            if (flag == ChangeBg) {
                circleLogo.setVisibility(View.VISIBLE);
                relativeLayout.setBackgroundResource(R.drawable.search_hy_headbg);
                // With no synced circle the title and logo are cleared.
                if (item.getSyncCircles() != null && item.getSyncCircles().size() > 0) {
                    itemName.setText(item.getSyncCircles().get(0).getCircleName());
                    // The logo URL must be non-null, non-empty and not the literal text "null";
                    // otherwise the logo gets a light gray background.
                    if (item.getSyncCircles().get(0).getLogoPhotoUrl() != null && !"".equals(item.getSyncCircles().get(0).getLogoPhotoUrl()) && !"null".equals(item.getSyncCircles().get(0).getLogoPhotoUrl())) {
                        ImageLoader.getInstance().displayImage(item.getSyncCircles().get(0).getLogoPhotoUrl(), circleLogo);
                    } else {
                        // Passing null to ImageLoader clears the image, so a recycled holder does
                        // not keep a logo loaded for an earlier row.
                        ImageLoader.getInstance().displayImage(null, circleLogo);
                        circleLogo.setBackgroundColor(Color.LTGRAY);
                    }
                } else {
                    itemName.setText("");
                    ImageLoader.getInstance().displayImage(null, circleLogo);
                    circleLogo.setBackgroundColor(Color.LTGRAY);
                }

                // The null check comes last, but "".equals and "null".equals both return false for
                // null, so a null alias still reaches that check and hides the view.
                String addrTmp = item.getPublishUser().getUserAlias();
                if (!"".equals(addrTmp) && !"null".equals(addrTmp) && addrTmp != null) {
                    itemCircle.setVisibility(View.VISIBLE);
                    // The person icon and its 10 px padding are set only in this mode; the else
                    // branch below sets no drawable on itemCircle.
                    itemCircle.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.content_personicon), null, null, null);
                    itemCircle.setCompoundDrawablePadding(10);
                    itemCircle.setText(addrTmp);
                } else {
                    itemCircle.setVisibility(View.GONE);
                }
            } else {
                // Outside ChangeBg mode the title is the publisher alias and the subtitle is the
                // location, hidden when it is null, "" or "null".
                itemName.setText(item.getPublishUser().getUserAlias());
                String addrTmp = item.getLocation();
                if (!"".equals(addrTmp) && !"null".equals(addrTmp) && addrTmp != null) {
                    itemCircle.setVisibility(View.VISIBLE);
                    itemCircle.setText(item.getLocation());
                } else {
                    itemCircle.setVisibility(View.GONE);
                }
            }

            // TimeUtils formats the creation time using the activity as context.
            itemTime.setText(TimeUtils.newFormatMsgTime(item.getCreateTime(), activity));

            //添加内容
            String content = item.getContent();
            // An empty or null content hides the text view, and WidgetUtils.setTitleUrl fills it
            // otherwise.
            if (content != null && !"".equals(content) && content.length() > 0) {
                new WidgetUtils().setTitleUrl(activity, webView, content);
                webView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.GONE);
            }

            //添加评论个数
            if (item.getCommentCount() != 0) {
                commentTV.setText(item.getCommentCount() + "");
            } else {
                commentTV.setText("0");
            }

            // The count is the size of the praise list, so the local edits made by clickPrize show
            // up after notifyDataSetChanged even before the server count changes.
            if (item.getPraises() != null) {
                if (item.getPraises().size() > 0) {
                    praiseTV.setText(String.valueOf(item.getPraises().size()));
                } else {
                    praiseTV.setText("0");
                }
            } else {
                praiseTV.setText("0");
            }
            Resources resources = activity.getResources();
            // The icon follows the current user's own praise type; a type outside "2" to "6" sets
            // no drawable here, so the view keeps whatever drawable it had before.
            if (isMyPrised(item.getPraises())) {//赞过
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
            } else {//没赞过
                praiseTV.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.mq_item_priser_button), null, null, null);
            }

            //添加图片
            List<CircleDynamicPhoto> dynamicPhotos = item.getDynamicPhotos();
            // getDynamicPhotos() must not return null here, because size() is called on it
            // directly.
            int dynImgNum = dynamicPhotos.size();
            if (dynImgNum > 0) {
                viewPager.setVisibility(View.VISIBLE);
                // A new ViewPagerAdapter is built for the item on every bind, and only then is the
                // saved page restored.
                viewPagerAdapter = new ViewPagerAdapter(activity, item);
                viewPager.setAdapter(viewPagerAdapter);
                // currentPage is reset to the first photo when this holder binds a different item.
                viewPager.setCurrentItem(currentPage);
            } else {
                viewPager.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind; it records the selected page into
            // currentPage.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Writes to the holder's field, so the check at the start of addDetail can
                    // keep this page when the same dynamic is bound again.
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // A praise tap while logged out opens the login screen. When the user has already
            // praised, the tap cancels the praise at once with no popup. Otherwise a new
            // PraisePopWindow, anchored on viewLine and posting to this holder's handler, replaces
            // the shared one.
            praiseTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    } else {
                        // position is the datas index passed to addDetail, not the adapter
                        // position.
                        currentItem = position;
                        //点赞
                        if (isMyPrised(item.getPraises())) {//赞过--取消赞
                            clickPrize(item, "-1");
                        } else {
                            //弹出框
                            praisePopWindow = new PraisePopWindow(activity, viewLine, handler, item);
                            if (praisePopWindow.isShowing()) {
                                selectDynamic.clear();
                                praisePopWindow.dismiss();
                            } else {
                                selectDynamic.clear();
                                // The id is stored as a String, and this row is the only entry
                                // while its popup is open.
                                selectDynamic.add("" + item.getDynamicId());
                                praisePopWindow.showPopWindow();
                            }
                        }
                    }

                }
            });
            // A row tap while logged out opens the login screen. While the shared popup is
            // showing, a tap only closes it. In every other case the tap opens
            // SquareDetailActivity with the dynamic id under the "id" extra.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    } else if (praisePopWindow == null) {
                        Intent intent = new Intent(activity, SquareDetailActivity.class);
                        intent.putExtra("id", item.getDynamicId());
                        activity.startActivity(intent);
                    } else if (praisePopWindow.isShowing()) {
                        praisePopWindow.dismiss();
                        selectDynamic.clear();
                    } else {
                        Intent intent = new Intent(activity, SquareDetailActivity.class);
                        intent.putExtra("id", item.getDynamicId());
                        activity.startActivity(intent);
                    }
                }
            });

            // Behaves like the row tap: login first, then dismiss an open popup, and otherwise
            // open the detail screen with the dynamic id.
            commentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the praise and row taps, this reads the login state again.
                    isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    } else if (praisePopWindow == null) {
                        Intent intent = new Intent(activity, SquareDetailActivity.class);
                        intent.putExtra("id", item.getDynamicId());
                        activity.startActivity(intent);
                    } else if (praisePopWindow.isShowing()) {
                        praisePopWindow.dismiss();
                        selectDynamic.clear();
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
                    // Uses the first photo's URL, or null when the item has no photo. The
                    // target URL is passed as null.
                    String imageUrl = item.getDynamicPhotos().size() > 0 ? item.getDynamicPhotos().get(0).getPhotoUrl() : null;
                    // The subject is a fixed label and the text is the dynamic's content, which
                    // may be null.
                    showShare("分享图片", item.getContent(), imageUrl, null);
                }
            });

            // Opens CircleJoinedActivityD for the first synced circle with the extras "circleLog"
            // (only for a usable logo URL), "circleType", "id" and "title".
            circleLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CircleJoinedActivityD.class);

                    List<CircleSnapshoot> tmpCircleSnapshoot = item.getSyncCircles();
                    // Without a synced circle there is no circle page to open.
                    if (tmpCircleSnapshoot == null || tmpCircleSnapshoot.size() == 0) {
                        return;
                    }
                    if (tmpCircleSnapshoot != null && tmpCircleSnapshoot.size() > 0) {
                        if (tmpCircleSnapshoot.get(0).getLogoPhotoUrl() != null && !"".equals(tmpCircleSnapshoot.get(0).getLogoPhotoUrl()) && !"null".equals(tmpCircleSnapshoot.get(0).getLogoPhotoUrl())) {
                            intent.putExtra("circleLog", item.getSyncCircles().get(0).getLogoPhotoUrl());
                        }
                    }

                    // circleType is "1" only when the first circle's id is 10000, and "0" for any
                    // other id.
                    if (item.getSyncCircles().get(0).getId() == 10000) {
                        intent.putExtra("circleType", "1");
                    } else {
                        intent.putExtra("circleType", "0");
                    }
                    // Here "id" is sent as a String, whereas the detail screens receive the
                    // dynamic id as its boxed number, so each receiving activity must read the
                    // matching type.
                    intent.putExtra("id", "" + item.getSyncCircles().get(0).getId());
                    intent.putExtra("title", item.getSyncCircles().get(0).getCircleName());
                    activity.startActivity(intent);
                }
            });

            // Same navigation as the logo tap. Outside ChangeBg mode itemName shows the publisher
            // alias, but tapping it still opens the first synced circle when the dynamic has one.
            itemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CircleJoinedActivityD.class);
                    // Does nothing when the item has no synced circle.
                    if (item.getSyncCircles() == null || item.getSyncCircles().size() == 0) {
                        return;
                    }
                    if (item.getSyncCircles().get(0).getLogoPhotoUrl() != null && !"".equals(item.getSyncCircles().get(0).getLogoPhotoUrl()) && !"null".equals(item.getSyncCircles().get(0).getLogoPhotoUrl())) {
                        intent.putExtra("circleLog", item.getSyncCircles().get(0).getLogoPhotoUrl());
                    }
                    // The same id rule as the logo tap applies: "1" only for circle id 10000, and
                    // "0" for any other id.
                    if (item.getSyncCircles().get(0).getId() == 10000) {
                        intent.putExtra("circleType", "1");
                    } else {
                        intent.putExtra("circleType", "0");
                    }
                    intent.putExtra("id", "" + item.getSyncCircles().get(0).getId());
                    intent.putExtra("title", item.getSyncCircles().get(0).getCircleName());
                    activity.startActivity(intent);
                }
            });
        }
    }
}
