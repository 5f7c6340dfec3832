/*
 * List adapter for a grid of chosen photos that lets the user delete entries and keeps a total
 * count alongside. Each cell loads its image from the photo's path. Its delete icon removes that
 * entry from the backing list and decrements totalNum. addItem and addDatas append without
 * duplicates, capped at ten entries. The adapter keeps the list it is given rather than a copy, so
 * removals are seen by anything else holding that list.
 */
package com.mimevio.images.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.mimevio.bean.photoes.ChoosedPhotoes;

import java.util.ArrayList;
import java.util.List;

public class ChoosedImageAdapter extends BaseAdapter
{
    /**
     * 图片总数
     */
    private int totalNum;
    
    /**
     * 上下文
     */
    protected Context mContext;
    
    /**
     * 数据资源
     */
    protected List<ChoosedPhotoes> mDatas;
    
    protected LayoutInflater mInflater;
    
    /**
     * A null list is replaced with an empty one, so getCount and getItem never face null.
     */
    public ChoosedImageAdapter(Context applicationContext, List<ChoosedPhotoes> mSelectedImage, int totalNum)
    {
        this.totalNum = totalNum;
        mContext = applicationContext;
        mInflater = LayoutInflater.from(mContext);
        if (null == mSelectedImage)
        {
            mDatas = new ArrayList<ChoosedPhotoes>();
        }
        else
        {
            mDatas = mSelectedImage;
        }
        
    }
    
    @Override
    public int getCount()
    {
        return mDatas.size();
    }
    
    @Override
    public ChoosedPhotoes getItem(int position)
    {
        return mDatas.get(position);
    }
    
    /**
     * Returns the live backing list, not a snapshot.
     */
    public List<ChoosedPhotoes> getDatas()
    {
        return this.mDatas;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    public int getTotalNum()
    {
        return totalNum;
    }
    
    public void setTotalNum(int totalNum)
    {
        this.totalNum = totalNum;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        
        HoldView holdView;
        if (convertView == null)
        {
            holdView = new HoldView();
            // Rows are inflated once and reused; the HoldView tag spares repeated findViewById
            // calls on recycled cells.
            convertView = mInflater.inflate(R.layout.grid_item_choice, null);
            holdView.deleteIcon = convertView.findViewById(R.id.deleteIcon);
            holdView.id_item_image = (ImageView)convertView.findViewById(R.id.id_item_image);
            convertView.setTag(holdView);
        }
        else
        {
            holdView = (HoldView)convertView.getTag();
        }
        
        ChoosedPhotoes item = mDatas.get(position);
        
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(item.getImagePath(), holdView.id_item_image);
        
        // The listener is replaced on every bind, so a recycled cell deletes the position it now
        // shows rather than the one it was first built for.
        holdView.deleteIcon.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                // totalNum is kept apart from the list, so it drops by one per delete whatever
                // value it started at.
                totalNum--;
                mDatas.remove(position);
                notifyDataSetChanged();
            }
        });
        
        return convertView;
        
    }
    
    class HoldView
    {
        ImageView id_item_image;
        
        View deleteIcon;
        
    }
    
    /**
     * The size check runs before adding, so with nine items a tenth is accepted (9 <= 9), and at
     * ten any further item is dropped; contains relies on ChoosedPhotoes equality.
     */
    public final void addItem(ChoosedPhotoes item)
    {
        if (!mDatas.contains(item) && mDatas.size() <= 9)
        {
            mDatas.add(item);
        }
    }
    
    public void clearDatas()
    {
        mDatas.clear();
    }
    
    /**
     * Null or empty input is ignored, and each item goes through addItem, so duplicates and items
     * past the cap are skipped silently; the grid is not refreshed here.
     */
    public void addDatas(List<ChoosedPhotoes> result)
    {
        if (result != null && !result.isEmpty())
        {
            for (ChoosedPhotoes item : result)
            {
                addItem(item);
            }
        }
    }
    
}
