/*
 * Adapts a grid of topic posts in which adapter positions 0 to 2 are header cells and each later
 * position shows one entry of datas as a thumbnail. changeHeader picks which header layout is
 * inflated. Binding maps adapter position p to datas index p - 3 in two steps, through
 * onBindViewHolder and addDetail, and tapping a cell opens that post's detail screen with its id.
 */
package com.evrelor.hy.populartopics.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.bean.CircleDynamicPhoto;
import com.mimevio.activity.square.SquareDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class PopTopicGridAdapter extends RecyclerView.Adapter<PopTopicGridAdapter.GridViewHolder> {

    public static int HEADER = 1;
    public static int NORMAL = 2;
    private boolean changeHeader = false;

    public List<String> selectDynamic = new LinkedList<>();
    private Context context;
    private List<CircleDynamicDetail> datas;

    public PopTopicGridAdapter(final Context context, List<CircleDynamicDetail> datas, boolean changeHeader) {
        this.context = context;
        this.changeHeader = changeHeader;
        this.datas = datas;
    }


    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows use one of two layouts chosen by changeHeader; every other row uses the grid
        // item layout.
        GridViewHolder holder = null;
        if (viewType == HEADER) {
            if (changeHeader) {
                holder = new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.trendgridheadernew,
                        parent, false));
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.trendgridheader,
                        parent, false);
                holder = new GridViewHolder(view);
            }
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_grid_item,
                    parent, false);
            holder = new GridViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // Headers are never bound. p = 3 calls addDetail(1), which reads datas.get(0); the last
        // position, datas.size() + 2, reads the last entry.
        if (position > 2) {
            holder.addDetail(position - 2);
        }
    }

    /**
     * Views are looked up on every row, but only item rows are bound, so the lookups on header
     * layouts are never used.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private View isManyImages;
        private ImageView id_item_image;

        public GridViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.isManyImages = itemView.findViewById(R.id.isManyImages);
            this.id_item_image = (ImageView) itemView.findViewById(R.id.id_item_image);

        }

        /**
         * Expects position to be one more than the datas index; a position of 0 binds nothing.
         */
        public void addDetail(final int position) {
            if (position != 0) {

                final CircleDynamicDetail item = datas.get(position - 1);
                // A post with no photo list, or an empty one, cancels any pending load into this
                // view and shows a fixed drawable, so a recycled cell neither keeps nor later
                // receives an earlier post's image.
                if (item.getDynamicPhotos() != null) {
                    // The many-images marker shows only for two or more photos; only the first
                    // photo is loaded.
                    if (item.getDynamicPhotos().size() > 1) {
                        isManyImages.setVisibility(View.VISIBLE);
                    } else {
                        isManyImages.setVisibility(View.GONE);
                    }
                    if (item.getDynamicPhotos().size() > 0) {
                        id_item_image.setVisibility(View.VISIBLE);
                        String imageUrl = item.getDynamicPhotos().get(0).getPhotoUrl();
                        ImageLoader.getInstance().displayImage(imageUrl, id_item_image);
                    } else {
                        ImageLoader.getInstance().cancelDisplayTask(id_item_image);
                        id_item_image.setImageResource(R.drawable.mq_about);
                    }
                } else {
                    isManyImages.setVisibility(View.GONE);
                    ImageLoader.getInstance().cancelDisplayTask(id_item_image);
                    id_item_image.setImageResource(R.drawable.mq_about);
                }

                // The listener is replaced at each bind and captures this bind's item, so a
                // recycled cell opens the post it now shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.putExtra("id", item.getDynamicId());
                        intent.setClass(context, SquareDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Under RingGridFragment's three-column layout, the three headers fill the first row.
        return position < 3 ? HEADER : NORMAL;
    }


    @Override
    public int getItemCount() {

        // The count includes the three header positions, so an empty list still gives 3.
        return datas.size() + 3;
    }

    /**
     * Swaps only the list reference; callers must then call notifyDataSetChanged, as
     * RingGridFragment's refreshUI does.
     */
    public void setDatas(List<CircleDynamicDetail> result) {
        this.datas = result;
    }

}
