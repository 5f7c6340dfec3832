/*
 * Shows a feed of posts in a RecyclerView and handles the taps on each row. Each bound row fills
 * its views from one CircleDynamicDetail in the adapter's list: author, time, source, circle or
 * location, tags, text, counts, avatar, praise icon and a photo pager. Praise choices come back
 * from a popup through the row's Handler and go to clickPrize, which sends the request, edits the
 * same shared list in place and redraws every row. Tapping the circle label looks up the user's
 * role in a background task and opens one of two circle screens, while the other taps open the
 * login, detail or share screens.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.AppContext;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.bean.CircleDynamicPhoto;
import com.evrelor.hy.bean.CircleDynamicReplyDetail;
import com.evrelor.hy.bean.CircleSnapshoot;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlazaAdapter extends RecyclerView.Adapter<PlazaAdapter.PlazaViewHolder> {

    /**
     * Holds the items the rows show. clickPrize edits these same objects in place, so a list
     * passed in by the caller sees the praise changes too.
     */
    private List<CircleDynamicDetail> datas;
    private Activity activity;
    private boolean ifCircle = false;  //是否显示来自圈子 还是来自位置
    /**
     * Each tap handler refreshes this before using it, so it holds the login state seen at the
     * last check.
     */
    private boolean isAlreadyLogin = false;
    /**
     * One popup slot for the whole adapter. Each praise tap on any row replaces it, and row and
     * comment taps on any row check it so they can close a showing popup before navigating.
     */
    private PraisePopWindow praisePopWindow = null;
    /**
     * Read by the holder Handler, which drops praise messages once the activity is no longer
     * reachable. The strong activity field is used for all other work.
     */
    WeakReference<Activity> activityWeakReference;

    public PlazaAdapter(Activity activity, List<CircleDynamicDetail> datas) {
        this.activity = activity;
        this.datas = datas;
        this.activityWeakReference = new WeakReference<Activity>(activity);
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        if (datas == null) {
            this.datas = new ArrayList<CircleDynamicDetail>();
        } else {
            this.datas = datas;
        }
        // Login state is read once here. The praise, row, comment and share taps read it again
        // before acting.
        this.isAlreadyLogin = UserHelper.isUserLogin(activity);
        this.ifCircle = false;
    }

    public PlazaAdapter(Activity activity, List<CircleDynamicDetail> datas, boolean ifCircle) {
        // Delegates first, so the false value set by the other constructor is overwritten here.
        this(activity, datas);
        this.ifCircle = ifCircle;
    }

    @Override
    public PlazaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.content_item_layout, null);
        PlazaViewHolder viewHolder = new PlazaViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PlazaViewHolder plazaViewHolder, int i) {
        // All view filling and listener wiring happens in the holder, keyed by adapter position i.
        plazaViewHolder.addDetail(i);
    }

    @Override
    public int getItemCount() {
        // Sizes whatever list datas holds now, including one set by setDatas before any notify
        // call.
        return datas.size();
    }

    /**
     * Holds one row's views and its per-row state: the pager page, the item it was last bound to,
     * its page listener and a Handler for popup results.
     */
    public class PlazaViewHolder extends RecyclerView.ViewHolder {
        private CircularImage itemAvatar;
        private TextView itemName;
        private TextView itemCircle;
        private TextView itemTime;
        private ViewPager viewPager;
        private TextView webView;
        private DrawableCenterTextView commentTV;
        private DrawableCenterTextView praiseTV;
        private DrawableCenterTextView shareTV;
        private View viewLine, itemView;
        private ViewPagerAdapter viewPagerAdapter;
        private LinearLayout conItemLl2;
        private TextView itemTags;
        private TextView itemSource;
        private TextView labelTv = null;
        /**
         * The page last selected in this holder's pager. It goes back to 0 when the holder is bound
         * to another item.
         */
        private int currentPage = 0;
        /**
         * addDetail compares this by reference to tell a rebind of the same item from a new one,
         * so an equal but distinct object still resets the page.
         */
        private CircleDynamicDetail boundItem;
        /**
         * Kept so the next bind can remove it before adding a fresh one.
         */
        private ViewPager.OnPageChangeListener pageChangeListener;

        /**
         * Created with the Looper of the thread that builds the holder. It expects what equal to
         * PraisePopFlag, arg1 one of the five praise flags and obj the row's item. The flag picks
         * the type code: Like 2, Cool 3, Happy 4, Sad 5, Cheer 6, matching the icons set in
         * addDetail. Any other arg1 only closes the popup.
         */
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Activity activity = activityWeakReference.get();
                if (activity != null) {
                    if (msg.what == HandlerFlag.PraisePopFlag.flag) {
                        if (praisePopWindow != null) {
                            praisePopWindow.dismiss();
                        }
                        CircleDynamicDetail item = (CircleDynamicDetail) msg.obj;
                        if (msg.arg1 == HandlerFlag.PraiseCheer.flag) {
                            clickPrize(item, "6", PlazaAdapter.this.activity);
                        } else if (msg.arg1 == HandlerFlag.PraiseCool.flag) {
                            clickPrize(item, "3", PlazaAdapter.this.activity);
                        } else if (msg.arg1 == HandlerFlag.PraiseHappy.flag) {
                            clickPrize(item, "4", PlazaAdapter.this.activity);
                        } else if (msg.arg1 == HandlerFlag.PraiseLike.flag) {
                            clickPrize(item, "2", PlazaAdapter.this.activity);
                        } else if (msg.arg1 == HandlerFlag.PraiseSad.flag) {
                            clickPrize(item, "5", PlazaAdapter.this.activity);
                        }
                    }
                }
                // Returning false lets the Handler's own handleMessage run too, which does nothing
                // here.
                return false;
            }
        });

        /**
         * Looks up each child view once per holder, so every later bind reuses them.
         */
        public PlazaViewHolder(View view) {
            super(view);
            this.itemView = view;
            itemAvatar = (CircularImage) view.findViewById(R.id.round_img);
            itemName = (TextView) view.findViewById(R.id.con_item_name);
            itemCircle = (TextView) view.findViewById(R.id.con_item_circle);
            itemTime = (TextView) view.findViewById(R.id.con_item_time);
            viewPager = (ViewPager) view.findViewById(R.id.con_item_recyclerview);
            webView = (TextView) view.findViewById(R.id.con_item_webview);
            commentTV = (DrawableCenterTextView) view.findViewById(R.id.con_item_comment);
            praiseTV = (DrawableCenterTextView) view.findViewById(R.id.con_item_praise);
            shareTV = (DrawableCenterTextView) view.findViewById(R.id.con_item_share);
            viewLine = view.findViewById(R.id.con_item_line);
            conItemLl2 = (LinearLayout) view.findViewById(R.id.con_item_ll2);
            itemTags = (TextView) view.findViewById(R.id.con_item_tags);
            itemSource = (TextView) view.findViewById(R.id.con_item_source);
        }

        public void addDetail(int position) {
            // Reads from whichever list datas holds now, so position must be within that list.
            final CircleDynamicDetail item = datas.get(position);
            // A different item means the holder was recycled. For example, a holder that showed
            // page 2 of post A starts post B on page 0, while rebinding A keeps page 2.
            if (item != boundItem) {
                currentPage = 0;
                boundItem = item;
            }

            itemTime.setText(TimeUtils.newFormatMsgTime(item.getCreateTime(), PlazaAdapter.this.activity));

            String fromSource = item.getFromSource();
            // A null or empty source hides the label, so a recycled view shows no stale text.
            if (fromSource == null || "".equals(fromSource)) {
                itemSource.setVisibility(View.GONE);
            } else {
                itemSource.setVisibility(View.VISIBLE);
                itemSource.setText("来源：" + fromSource);
            }

            // Each item must carry a publish user, because its alias is read here directly.
            itemName.setText(item.getPublishUser().getUserAlias());
            if (ifCircle) {
                // In circle mode the label shows the first synced circle, and a null or empty list
                // hides it.
                if (item.getSyncCircles() != null && item.getSyncCircles().size() > 0) {
                    itemCircle.setVisibility(View.VISIBLE);
                    itemCircle.setText("来自" + item.getSyncCircles().get(0).getCircleName());
                } else {
                    itemCircle.setVisibility(View.GONE);
                }

                // The listener is set even when the label is hidden. It opens the first synced
                // circle through getRoles with the current user id.
                itemCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getSyncCircles().size() > 0) {
                            getRoles(item.getSyncCircles().get(0), UserHelper.getUserId(PlazaAdapter.this.activity));
                        }
                    }
                });
            } else {
                // In location mode the label gets a location icon, and the text "null" is treated
                // like a missing value.
                Resources resources = PlazaAdapter.this.activity.getResources();
                itemCircle.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.location_img), null, null, null);
                if (item.getLocation() != null && !"".equals(item.getLocation()) && !"null".equals(item.getLocation())) {
                    itemCircle.setVisibility(View.VISIBLE);
                    itemCircle.setText(item.getLocation());
                } else {
                    itemCircle.setVisibility(View.GONE);
                }
            }

            if (item.getIndexTags() == null || item.getIndexTags().size() == 0) {
                itemTags.setVisibility(View.GONE);
            } else {
                itemTags.setVisibility(View.VISIBLE);
                // Tag rendering is handed to WidgetUtils with the activity, the view and the tag
                // list.
                WidgetUtils widgetUtils = new WidgetUtils();
                widgetUtils.setTagInPlaza(PlazaAdapter.this.activity,itemTags,item.getIndexTags());
            }

            String content = item.getContent();
            // Null, empty or zero-length content hides the text view. Otherwise WidgetUtils fills
            // it before it is shown.
            if ("".equals(content) || content == null || content.length() <= 0) {
                webView.setVisibility(View.GONE);
            } else {
                WidgetUtils wu = new WidgetUtils();
                wu.setTitleUrl(PlazaAdapter.this.activity,webView, content);
                webView.setVisibility(View.VISIBLE);
            }

            // Both branches give the count as text, and a count of 0 shows "0".
            if (item.getCommentCount() != 0) {
                commentTV.setText(item.getCommentCount() + "");
            } else {
                commentTV.setText("0");
            }

            // The praise count is the number of praise records, and a null list counts as 0.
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
                // A missing, empty or "null" URL shows the built-in avatar. Otherwise ImageLoader
                // loads the URL into the view.
                if (imageUrl == null || "".equals(imageUrl) || "null".equals(imageUrl)) {
                    itemAvatar.setImageResource(R.drawable.mq_about);
                } else {
                    ImageLoader.getInstance().displayImage(imageUrl, itemAvatar);
                }
            }

            //设置点赞情况
            Resources resources = PlazaAdapter.this.activity.getResources();
            // The icon reflects the current user's own praise. Its reply type, read as text by
            // isMyPrisedType, picks one of five icons; for example, type 4 gives the happy icon.
            // With no own praise the plain button icon is shown.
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

            //判断图片视频
            List<CircleDynamicPhoto> dynamicPhotos = item.getDynamicPhotos();
            // With no photos the pager adapter is cleared on this bind.
            int dynImgNum = dynamicPhotos == null ? 0 : dynamicPhotos.size();
            // A new pager adapter is made on every bind that has photos, and then the page saved
            // in currentPage is restored.
            if (dynImgNum > 0) {
                viewPagerAdapter = new ViewPagerAdapter(PlazaAdapter.this.activity, item);
                viewPager.setAdapter(viewPagerAdapter);
                viewPager.setCurrentItem(currentPage);
            } else {
                viewPagerAdapter = null;
                viewPager.setAdapter(null);
            }

            // The old listener comes off before the new one goes on, so rebinds never leave more
            // than one listener updating currentPage.
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = new ViewPager.OnPageChangeListener() {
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
            };
            viewPager.addOnPageChangeListener(pageChangeListener);

            // A praise tap on a post the user already praised sends type -1, which clickPrize
            // treats as removing the user's own record. Otherwise a new popup is built on viewLine
            // with this holder's handler and item and stored in the shared field.
            praiseTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAlreadyLogin = UserHelper.isUserLogin(PlazaAdapter.this.activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(PlazaAdapter.this.activity, LoginUserActivity.class);
                        PlazaAdapter.this.activity.startActivity(intent);
                    } else {
                        //点赞
                        if (isMyPrised(item.getPraises())) {
                            clickPrize(item, "-1", PlazaAdapter.this.activity);
                        } else {
                            praisePopWindow = new PraisePopWindow(PlazaAdapter.this.activity, viewLine, handler, item);
                            if (praisePopWindow.isShowing()) {
                                praisePopWindow.dismiss();
                            } else {
                                praisePopWindow.showPopWindow();
                            }
                        }
                    }
                }
            });

            //点击整个item进入详情
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAlreadyLogin = UserHelper.isUserLogin(PlazaAdapter.this.activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(PlazaAdapter.this.activity, LoginUserActivity.class);
                        PlazaAdapter.this.activity.startActivity(intent);
                    } else {
                        // A null field means no popup was ever opened in this adapter, so the tap
                        // goes straight to SquareDetailActivity with the post id under "id".
                        if (praisePopWindow == null) {
                            Intent intent = new Intent(PlazaAdapter.this.activity, SquareDetailActivity.class);
                            intent.putExtra("id", item.getDynamicId());
                            PlazaAdapter.this.activity.startActivity(intent);
                        } else {
                            // If a popup from any row is still showing, this tap only closes it
                            // and redraws the list instead of opening the detail screen.
                            if (praisePopWindow.isShowing()) {
                                praisePopWindow.dismiss();
                                PlazaAdapter.this.notifyDataSetChanged();
                            } else {
                                Intent intent = new Intent(PlazaAdapter.this.activity, SquareDetailActivity.class);
                                intent.putExtra("id", item.getDynamicId());
                                PlazaAdapter.this.activity.startActivity(intent);
                            }
                        }
                    }
                }
            });

            // Comment taps behave exactly like row taps: check login, then either close a showing
            // popup or open the detail screen.
            commentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAlreadyLogin = UserHelper.isUserLogin(PlazaAdapter.this.activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(PlazaAdapter.this.activity, LoginUserActivity.class);
                        PlazaAdapter.this.activity.startActivity(intent);
                    } else {
                        if (praisePopWindow == null) {
                            Intent intent = new Intent(PlazaAdapter.this.activity, SquareDetailActivity.class);
                            intent.putExtra("id", item.getDynamicId());
                            PlazaAdapter.this.activity.startActivity(intent);
                        } else {
                            if (praisePopWindow.isShowing()) {
                                praisePopWindow.dismiss();
                                PlazaAdapter.this.notifyDataSetChanged();
                            } else {
                                Intent intent = new Intent(PlazaAdapter.this.activity, SquareDetailActivity.class);
                                intent.putExtra("id", item.getDynamicId());
                                PlazaAdapter.this.activity.startActivity(intent);
                            }

                        }
                    }
                }
            });

            // Shares the post text under a fixed subject, with no target URL.
            shareTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isAlreadyLogin = UserHelper.isUserLogin(PlazaAdapter.this.activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(PlazaAdapter.this.activity, LoginUserActivity.class);
                        PlazaAdapter.this.activity.startActivity(intent);
                    } else {
                        // The first photo's URL, if there is one, is the shared image.
                        List<CircleDynamicPhoto> photos = item.getDynamicPhotos();
                        showShare("分享图片", item.getContent(), photos == null || photos.isEmpty() ? null : photos.get(0).getPhotoUrl(), null);
                    }
                }
            });
        }
    }

    /**
     * Replaces the list without notifying the RecyclerView, so a notify call must follow before
     * the rows redraw. result must not be null, because getItemCount reads its size.
     */
    public void setDatas(List<CircleDynamicDetail> result) {
        this.datas = result;
    }

    /**
     * Returns true if any praise record's reply user id equals the logged-in user id, which is
     * parsed from UserHelper's string with Integer.valueOf. A null list gives false. Every record
     * needs a reply user with a non-null id.
     */
    private boolean isMyPrised(List<CircleDynamicReplyDetail> prisePersons) {
        boolean isPrised = false;

        Integer userId = Integer.valueOf(UserHelper.getUserId(this.activity));
        if (prisePersons != null) {
            for (CircleDynamicReplyDetail item : prisePersons) {
                if (item.getReplyUser().getUserId().intValue() == userId.intValue())
                    isPrised = true;
            }
        }
        return isPrised;
    }

    /**
     * Returns the reply type of the last record made by the current user as text, or an empty
     * string when the list is null or holds no such record. For example, replyType 3 gives "3".
     */
    private String isMyPrisedType(List<CircleDynamicReplyDetail> prisePersons) {
        String isPrised = "";
        if (prisePersons != null) {
            Integer userId = Integer.valueOf(UserHelper.getUserId(this.activity));
            for (CircleDynamicReplyDetail item : prisePersons) {
                if (item.getReplyUser().getUserId().intValue() == userId.intValue())
                    isPrised = "" + item.getReplyType();
            }
        }
        return isPrised;
    }

    /**
     * 说明:点赞
     *
     * @param detailBean
     * @param type
     */
    private void clickPrize(final CircleDynamicDetail detailBean, final String type, Activity activity) {
        NetService netService = NetService.getInstance();
        // The publisher's id becomes the reply-to user of the request, sent along with the post id
        // and the type code.
        int replytToUserId = detailBean.getPublishUser().getUserId();
        // Its result is not read. The local list is changed right after the call, whatever the
        // server does.
        netService.requestPraise(activity, detailBean.getDynamicId(), replytToUserId, type);
        // Every entry whose post id matches is updated, not just the object passed in. The compare
        // uses intValue, so equal ids held in separate Integer objects still match.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getDynamicId().intValue() == detailBean.getDynamicId().intValue()) {
                // Any type other than "-1" adds a reply record. The current user is the reply user
                // and the publisher is the reply-to user. For example, type "3" is stored as reply
                // type 3. A null praises list is replaced by a new one first.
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
                    // With -1 only the first record by the current user is removed, and break
                    // stops the scan. For example, records by users 7, 9, 9 with current user 9
                    // leave 7 and one 9.
                    List<CircleDynamicReplyDetail> list = datas.get(i).getPraises();
                    if (list != null) {
                        Integer userId = Integer.valueOf(UserHelper.getUserId(activity));
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).getReplyUser().getUserId().intValue() == userId.intValue()) {
                                datas.get(i).getPraises().remove(j);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Redraws every row so the counts and icons follow the changed praise lists.
        notifyDataSetChanged();
    }

    /**
     * 查询用户在圈子中的角色，并进入对应的圈子页面
     *
     * @param circle
     */
    protected void getRoles(final CircleSnapshoot circle, String userId) {
        // The request body holds the circle id as text under busineseId, plus the user id. A JSON
        // error is only printed, which leaves the data unset.
        final RequestBean item = new RequestBean();
        try {
            item.setData(new JSONObject().put("busineseId", "" + circle.getId())
                    .put("userId", userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        item.setServiceURL(Const.Q_ROLE);
        // The dialog shown here is closed in onPostExecute on every path.
        ProgressDialogUtil.showPrograssDialog(activity);
        new AsyncTask<Void, Void, ResponseBean>() {
            private ResponseBean responseBean;

            @Override
            protected ResponseBean doInBackground(Void... params) {
                // Any exception leaves responseBean null, and onPostExecute turns that into a
                // retry toast.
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
                if (data == null) {
                    Toast.makeText(activity, "稍后重试！", Toast.LENGTH_SHORT).show();
                    ProgressDialogUtil.dismissProgressDialog();
                } else {
                    // Only the code "0000" goes on. Any other code shows the same retry toast.
                    if ("0000".equals(data.getCode())) {
                        String qFlag = "";
                        String dataStr = data.getRecord();
                        if (dataStr != null && !"null".equals(dataStr)) {
                            try {
                                JSONObject jsonItem = new JSONObject(dataStr);
                                // roleId maps to qFlag as 1 to 0, 2 to 3 and 3 to 1. An unknown
                                // roleId, or a missing key that throws, leaves qFlag empty.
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
                            qFlag = "2";//不是圈子成员
                        }
                        // Only a non-member of a circle whose type is not 1 gets the browse
                        // screen. Every other case, including an empty qFlag, opens
                        // CircleJoinedActivityD. For example, no record with type 2 opens the
                        // browse screen, and no record with type 1 opens the joined screen.
                        if ("2".equals(qFlag) && circle.getCircleType() != 1) {
                            Intent intent = new Intent(activity, CircleBrowseActivityD.class);
                            intent.putExtra("circleLog", circle.getLogoPhotoUrl());
                            intent.putExtra("circleTitle", circle.getCircleName());
                            intent.putExtra("backGroundUrl", circle.getBackgroudPicUrl());
                            intent.putExtra("id", String.valueOf(circle.getId()));
                            intent.putExtra("circleDesc", circle.getCircleDesc());
                            activity.startActivity(intent);
                        } else {
                            // This screen gets the circle name under "title" instead of
                            // "circleTitle", and also gets the circle type as text.
                            Intent intent = new Intent();
                            intent.putExtra("id", String.valueOf(circle.getId()));
                            intent.putExtra("title", circle.getCircleName());
                            intent.putExtra("backGroundUrl", circle.getBackgroudPicUrl());
                            intent.putExtra("circleLog", circle.getLogoPhotoUrl());
                            intent.putExtra("circleType", "" + circle.getCircleType());
                            intent.setClass(activity, CircleJoinedActivityD.class);
                            activity.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(activity, "稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }
        }.execute();
    }

    //分享
    private void showShare(String subject, String content, String ImageUrL, String targUrl) {
        //添加自定义平台
        AppContext.getInstance().addCustomPlatforms(activity);

        //设置QQ分享内容
        AppContext.getInstance().setQQShareContent(activity, subject, content, ImageUrL, targUrl);

        //设置新浪分享内容
        AppContext.getInstance().setSinaShareContent(activity, subject,content, ImageUrL, targUrl);

        //设置微信分享内容
        AppContext.getInstance().setWeixinShareContent(activity,subject, content, ImageUrL,targUrl);

        //设置微信朋友圈分享分享内容
        AppContext.getInstance().setWXCircleShareContent(activity,subject,content, ImageUrL, targUrl);

        //开始分享
        AppContext.getInstance().openShare(activity);
    }
}
