/*
 * Shows a list of Gambit tags in a RecyclerView, one TextView per row holding the tag name. A tap
 * on a row does nothing here: it posts a message to the Handler passed in, with what set to
 * SearchTag_flag and the tapped Gambit as obj. The owning screen decides what selecting a tag
 * means. The adapter keeps the caller's list reference, so the list must not shrink between
 * binding and a click.
 */
package com.evrelor.hy.issue.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.Gambit;
import com.evrelor.hy.utils.StaticIntegerFlags;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder>{
    private List<Gambit> popularTagList;
    private Activity activity;
    private Handler handler;

    /**
     * The list is stored as given rather than copied. getItemCount reads its size on every layout
     * pass, so the list must not be null.
     */
    public TagAdapter(Activity activity, List<Gambit> popularTagList,Handler handler){
        this.popularTagList = popularTagList;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so layout params declared on the row's root are
        // not resolved against the RecyclerView.
        final View view = LayoutInflater.from(activity).inflate(R.layout.issue_tag_item,null);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.addDetail(position);
    }

    @Override
    public int getItemCount(){
        return popularTagList.size();
    }

   public class TagViewHolder extends RecyclerView.ViewHolder{
        private TextView tv;
        private View itemView;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv = (TextView)itemView.findViewById(R.id.issue_tag_item_tv);
        }

        /**
         * Runs on every bind and replaces the row's click listener, so a recycled row reports its
         * current position rather than an earlier one.
         */
        public void addDetail(final int position){
            Gambit gamBit = popularTagList.get(position);
            tv.setText(gamBit.getGambitName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = handler.obtainMessage();
                    msg.what = StaticIntegerFlags.SearchTag_flag.flag;
                    // The list is read again at click time using the position captured at bind.
                    // For example, a row bound at position 2 sends element 2 of whatever the list
                    // holds when tapped.
                    msg.obj = popularTagList.get(position);
                    handler.sendMessage(msg);
                }
            });
        }
    }
}
