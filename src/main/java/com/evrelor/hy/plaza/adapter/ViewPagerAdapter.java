/*
 * Builds the pages of a ViewPager that shows every photo of one CircleDynamicDetail entry, one
 * CardView per photo, with the image loaded through Universal Image Loader into a CropTopImg. The
 * constructor reads the screen width and a fixed height once, and instantiateItem sizes each card
 * from them and from the photo count. getPageWidth lets the next card show at the edge when there
 * is more than one photo. Only the first page gets the entry's tags, placed by addLabels from
 * their stored coordinates. Tapping any photo opens the login screen for guests or the entry's
 * detail screen for logged-in users.
 */
package com.evrelor.hy.plaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.bean.CircleDynamicPhoto;
import com.evrelor.hy.bean.DynamicTag;
import com.evrelor.hy.utils.DisplayUtil;
import com.evrelor.hy.utils.ImagePosition;
import com.evrelor.hy.widget.CropTopImg;
import com.mimevio.activity.login_register.LoginUserActivity;
import com.mimevio.activity.square.SquareDetailActivity;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Photos of the entry, taken from the item in the constructor; getCount and instantiateItem
     * read it directly, so the item must return a non-null list.
     */
    private List<CircleDynamicPhoto> list;
    private Activity activity;
    private CircleDynamicDetail item;
    /**
     * Screen width in pixels, read once in the constructor; each card width is this value minus
     * margins.
     */
    private int screenWidth;
    /**
     * Stored as a float from the dimension resource and cast to int for every card's height.
     */
    private float height;//动态加载显示图片的高度
    /**
     * Label views added to the first page by addLabels; stays null until an entry with a non-null
     * tag list reaches page 0, and other pages remove these views from their own layout.
     */
    private List<View> labelViews = null;//标签view

    public ViewPagerAdapter(Activity activity, CircleDynamicDetail 首页Item) {
        this.activity = activity;
        this.item = 首页Item;
        this.list = 首页Item.getDynamicPhotos();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        height = activity.getResources().getDimension(R.dimen.showimg_height);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent, so the RelativeLayout params built below are applied with
        // setLayoutParams just before the card is added to the container.
        CardView view = (CardView) LayoutInflater.from(activity).inflate(R.layout.croptop_imgitem, null);
        view.setUseCompatPadding(true);
        if (Build.VERSION.SDK_INT >= 21) {
        }
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.di_imgitem_r);
        RelativeLayout.LayoutParams lp = null;
        int margin = activity.getResources().getInteger(R.integer.image_margin);
        int pix = DisplayUtil.dip2px(activity, margin);
        // Card width depends on the photo count: with pix of 30 and a 1080-pixel screen, page 0 of
        // a multi-photo entry is 1080 - 150 = 930 wide and later pages are 1050, each with a 30
        // left margin, while a single photo gets 1020 with 30 on both sides.
        if (list.size() > 1) {
            if (position == 0) {
                lp = new RelativeLayout.LayoutParams(screenWidth - pix * 5, (int)height);
            } else {
                lp = new RelativeLayout.LayoutParams(screenWidth - pix, (int)height);
            }
            lp.leftMargin = pix;
        } else {
            lp = new RelativeLayout.LayoutParams(screenWidth - pix*2, (int)height);
            lp.rightMargin = pix;
            lp.leftMargin = pix;
        }
        CropTopImg cropTopImg = (CropTopImg) view.findViewById(R.id.di_imgitem_img);
        String imgPath = list.get(position).getPhotoUrl();
        ImageLoader.getInstance().displayImage(imgPath, cropTopImg);
        view.setLayoutParams(lp);
        container.addView(view);
        // The listener uses the adapter's item rather than the photo, so every page opens the same
        // dynamic id; login state is checked at click time, not when the page is built.
        cropTopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAlreadyLogin = UserHelper.isUserLogin(activity);
                if (!isAlreadyLogin) {//未登录
                    Intent intent = new Intent(activity, LoginUserActivity.class);
                    activity.startActivity(intent);
                } else {//进入动态详情
                    Intent intent = new Intent(activity, SquareDetailActivity.class);
                    intent.putExtra("id", item.getDynamicId());
                    activity.startActivity(intent);
                }
            }
        });
        // Only page 0 shows tags; addLabels replaces labelViews with a new list each time that
        // page is instantiated.
        if (position == 0) {
            addLabels(relativeLayout);
        } else {
            if(labelViews != null) {
                for (int i = 0; i < labelViews.size(); i++) {
                    relativeLayout.removeView(labelViews.get(i));
                }
            }
        }
        return view;
    }

    @Override
    public float getPageWidth(int position) {
        // A lone photo fills the pager, while multiple photos each take 95% of its width so part
        // of the following page stays visible.
        return list.size() == 1 ? 1.0f : 0.95f;
    }

    /**
     * Removes the CardView returned by instantiateItem, which isViewFromObject matches by
     * identity.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView((View) object);
    }

    /**
     * 在第一张图片上添加标签
     * @param itemView
     */
    private void addLabels(RelativeLayout itemView) {
        ImagePosition imagePosition = new ImagePosition();
        List<DynamicTag> lables = item.getTags();
        // Without tags it returns before labelViews is replaced, so any views recorded by an
        // earlier call are kept.
        if(lables == null) {
            return;
        }
        labelViews = new ArrayList<>();

        for(int i=0; i<lables.size(); i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.lable_show_layout, null);
            TextView labelTv = (TextView) view.findViewById(R.id.lableName);
            labelTv.setText(lables.get(i).getTagName());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            //标签坐标需换算成实际显示位置
            layoutParams.leftMargin = imagePosition.getRealPosition(imagePosition.getScreenWidth(activity), lables.get(i).getLocationX().floatValue());
            // The tag's x goes to getRealPosition with the screen width and its y with 300 dp in
            // pixels; the results become the label's left and top margins inside the photo's
            // RelativeLayout.
            layoutParams.topMargin = imagePosition.getRealPosition(DisplayUtil.dip2px(activity, 300), lables.get(i).getLocationY().floatValue());
            itemView.addView(view, layoutParams);
            // Recorded so these views can later be removed from other pages' layouts.
            labelViews.add(view);
        }
    }
}
