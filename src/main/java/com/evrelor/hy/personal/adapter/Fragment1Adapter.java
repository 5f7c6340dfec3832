/*
 * Binds a list of CircleDynamicDetail entries into grid cells that show the first photo of each
 * entry and a marker when the entry has more than one photo. Tapping a cell opens
 * SquareDetailActivity for that entry. The constructor builds the display options and initializes
 * the process-wide ImageLoader before any binding happens. onBindViewHolder hands the position to
 * the holder's addDetail, which reads the shared list by index. The list is kept by reference, so
 * getItemCount always reports its current size.
 */
package com.evrelor.hy.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.bean.CircleDynamicPhoto;
import com.mimevio.activity.square.SquareDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class Fragment1Adapter extends RecyclerView.Adapter<Fragment1Adapter.Fragment1AdapterViewHolder> {

    private Context context;
    private List<CircleDynamicDetail> dynamics;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration config;
    private DisplayImageOptions options;

    public Fragment1Adapter(Context context, List<CircleDynamicDetail> detail) {
        this.context = context;
        this.dynamics = detail;
        // getInstance returns the library's single loader, so the init call below configures the
        // same loader that other adapters reach through getInstance.
        imageLoader = ImageLoader.getInstance();
        // The same placeholder covers loading, empty URI and failure. Images are cached in memory
        // and on disk and decoded as RGB_565, which uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.mq_about)
                .showImageForEmptyUri(R.drawable.mq_about)
                .showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // memoryCacheExtraOptions(250, 250) caps the width and height of bitmaps kept in the
        // memory cache at 250 pixels.
        config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .memoryCacheExtraOptions(250, 250)
                .build();
        imageLoader.init(config);
    }

    @Override
    public Fragment1AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself. The parent is
        // still passed so that the layout parameters are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_grid_item, parent, false);
        return new Fragment1AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Fragment1AdapterViewHolder holder, int position) {
        holder.addDetail(position);
    }

    @Override
    public int getItemCount() {
        return dynamics.size();
    }

    class Fragment1AdapterViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView id_item_image;
        private View isManyImages;

        public Fragment1AdapterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            isManyImages = itemView.findViewById(R.id.isManyImages);
            id_item_image = (ImageView) itemView.findViewById(R.id.id_item_image);
        }

        public void addDetail(int position) {

            // The element is held in a final local so that the click listener below captures this
            // exact entry.
            final CircleDynamicDetail item = dynamics.get(position);
            CircleDynamicDetail dynamic = dynamics.get(position);
            if (dynamic.getDynamicPhotos() != null && dynamic.getDynamicPhotos().size() > 0) {
                if (dynamic.getDynamicPhotos().size() > 0) {
                    // With two photos the marker becomes VISIBLE, and with one it is GONE. It is
                    // set explicitly either way because recycled holders keep whatever visibility
                    // the previous binding left.
                    if (item.getDynamicPhotos().size() > 1) {
                        isManyImages.setVisibility(View.VISIBLE);
                    } else {
                        isManyImages.setVisibility(View.GONE);
                    }
                    // Prefers the scaled URL of the first photo. When that URL is null or empty,
                    // it falls back to the full photo URL.
                    String scanUrl = dynamic.getDynamicPhotos().get(0).getPhotoScalUrl();
                    if (!"".equals(scanUrl) && scanUrl != null) {
                        imageLoader.displayImage(dynamic.getDynamicPhotos().get(0).getPhotoScalUrl(), id_item_image, options);
                    } else {
                        imageLoader.displayImage(dynamic.getDynamicPhotos().get(0).getPhotoUrl(), id_item_image, options);
                    }

                }
            } else {
                // A null or empty photo list loads an empty URI, which shows the showImageForEmptyUri
                // placeholder.
                isManyImages.setVisibility(View.GONE);
                imageLoader.displayImage("", id_item_image, options);
            }
            // The listener is replaced on every bind so that a recycled cell opens the entry it
            // currently shows, not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            SquareDetailActivity.class);
                    intent.putExtra("id", item.getDynamicId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
