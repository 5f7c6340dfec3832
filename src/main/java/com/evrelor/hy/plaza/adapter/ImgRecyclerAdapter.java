/*
 * Binds the photos of one CircleDynamicDetail into cards, sizing each card from the screen width
 * and the showimg_height dimension. The constructor reads the photo list once, and getItemCount
 * uses its size. Each bind loads the photo URL through ImageLoader, sets the card's layout params
 * and sets a click listener that sends a logged-out user to the login screen and others to the
 * post's detail screen. The post's tags are laid over the first photo only as text labels; each
 * holder tracks the labels it added so that a rebind can remove them.
 */
package com.evrelor.hy.plaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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

public class ImgRecyclerAdapter extends RecyclerView.Adapter<ImgRecyclerAdapter.ImgRecyclerViewHolder> {

    private List<CircleDynamicPhoto> list;
    private Activity activity;
    private CircleDynamicDetail item;
    private int screenWidth;
    private float height;
    /**
     * Replaced by each addLabels call on any holder, so it holds only the most recent set, while
     * each holder's shownLabels keeps its own.
     */
    private List<View> labelViews = null;

    public ImgRecyclerAdapter(Activity activity, CircleDynamicDetail item) {
        this.activity = activity;
        this.item = item;
        list = item.getDynamicPhotos();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels from the default display; addDetail subtracts margins from it.
        screenWidth = dm.widthPixels;
        height = activity.getResources().getDimension(R.dimen.showimg_height);
    }

    @Override
    public ImgRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so addDetail sets the card's layout params explicitly.
        CardView view = (CardView) LayoutInflater.from(activity).inflate(R.layout.croptop_imgitem, null);

        return new ImgRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImgRecyclerViewHolder holder, int position) {
        holder.addDetail(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ImgRecyclerViewHolder extends RecyclerView.ViewHolder {
        private CardView itemView;
        private CropTopImg imgView;
        private RelativeLayout relativeLayout;
        private final List<View> shownLabels = new ArrayList<>();


        public ImgRecyclerViewHolder(CardView itemView) {
            super(itemView);
            this.itemView = itemView;
            imgView = (CropTopImg) itemView.findViewById(R.id.di_imgitem_img);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.di_imgitem_r);

        }

        public void addDetail(int position) {
            CircleDynamicPhoto photoItem = list.get(position);
            String photoUrl = photoItem.getPhotoUrl();
            ImageLoader.getInstance().displayImage(photoUrl, imgView);
            // The resource value is treated as dp and converted to pixels.
            int margin = activity.getResources().getInteger(R.integer.image_margin);  //边距
            int pix = DisplayUtil.dip2px(activity, margin);
            RelativeLayout.LayoutParams lp;
            // Example: screenWidth 1080 and pix 30 give a first card 930 wide and later cards 1050
            // wide, each with a left margin of 30; a single photo gets a card 1020 wide with 30 on
            // both sides.
            if (list.size() > 1) {
                if (position==0){
                    lp = new RelativeLayout.LayoutParams(screenWidth-pix*5, (int) height);
                }else{
                    lp = new RelativeLayout.LayoutParams(screenWidth-pix, (int) height);
                }
                lp.leftMargin = pix;
            } else {
                lp = new RelativeLayout.LayoutParams(screenWidth - pix * 2, (int) height);
                lp.rightMargin = pix;
                lp.leftMargin = pix;
            }
            itemView.setLayoutParams(lp);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked when the photo is clicked, not when it is bound.
                    boolean  isAlreadyLogin = UserHelper.isUserLogin(activity);
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(activity, LoginUserActivity.class);
                        activity.startActivity(intent);
                    }else {
                        Intent intent = new Intent(activity, SquareDetailActivity.class);
                        // The extra carries the post's dynamic id, not an id for the photo.
                        intent.putExtra("id" ,item.getDynamicId());
                        activity.startActivity(intent);
                    }
                }
            });

            // Tag labels go only on the first photo. Every bind first removes the labels this
            // holder added before.
            for (int i=0 ;i<shownLabels.size();i++) {
                // Recycled holders may have carried labels from position 0, so these are removed
                // before any new ones are added.
                relativeLayout.removeView(shownLabels.get(i));
            }
            shownLabels.clear();
            if (position==0) {
                addLabels();
            }
        }
        private void addLabels(){
            ImagePosition imagePosition = new ImagePosition();
            List<DynamicTag> lables = item.getTags();
            if (lables != null ){
                labelViews = new ArrayList<>();
                for (int i=0;i<lables.size();i++){
                    View view = LayoutInflater.from(activity).inflate(R.layout.lable_show_layout,null);
                    TextView labelTv = (TextView) view.findViewById(R.id.lableName);
                    labelTv.setText(lables.get(i).getTagName());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // The left offset is computed from the screen width and the tag's LocationX;
                    // the top offset from 300dp in pixels and LocationY.
                    layoutParams.leftMargin = imagePosition.getRealPosition(imagePosition.getScreenWidth(activity),
                            lables.get(i).getLocationX().floatValue());
                    layoutParams.topMargin = imagePosition.getRealPosition(DisplayUtil.dip2px(activity,300.0F),
                            lables.get(i).getLocationY().floatValue());
                    relativeLayout.addView(view, layoutParams);
                    labelViews.add(view);
                    // Recorded so the next bind of this holder can remove the label.
                    shownLabels.add(view);
                }
            }
        }
    }


}
