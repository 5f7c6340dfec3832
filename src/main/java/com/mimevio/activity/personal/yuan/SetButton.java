/*
 * Draws one settings row by inflating the set_btn layout into itself: a left logo, a title, and a
 * right-side area that shows an edit icon, a checkbox or a text label. The XML attribute type
 * picks which one, and type 4 also enlarges the logo and restyles the texts. The row is clickable
 * and focusable even in touch mode, so a first tap only focuses it. Setters let the hosting screen
 * change icons, texts, colors and the checkbox state after inflation.
 */
package com.mimevio.activity.personal.yuan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.utils.DisplayUtil;

/**
 * @Description :  个人设置中的说明条目控件
 */
public class SetButton extends LinearLayout {
	
	/**
	 * Read from the layout's styleable attribute; any value outside 1 to 4 leaves the inflated
	 * layout's visibilities unchanged.
	 */
	private int type = 1;// 1为右侧编辑图标 2为复选框 3为说明文字 4为头像
	
	private ImageView imgLogo;// 左侧图标
	
	private ImageView imgEdit;// 最右边的图标，根据私有数据决定是edit还是其他图标
	
	private TextView textView;// 描述项名称
	
	private CheckBox cb;
	
	private TextView dismisstv;// 右侧说明文字
	
	private Context context;
	
	@SuppressLint("Recycle")
	public SetButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Inflates with attachToRoot true, so the child views are found on this row itself.
		LayoutInflater.from(context).inflate(R.layout.set_btn, this, true);
		TypedArray typeArray = context.obtainStyledAttributes(attributeSet,R.styleable.SetButton);
		imgLogo = (ImageView) findViewById(R.id.set_iv_logo);
		imgEdit = (ImageView) findViewById(R.id.set_iv_edit);
		textView = (TextView) findViewById(R.id.set_tv);
		cb = (CheckBox) findViewById(R.id.set_cb_new);
		dismisstv = (TextView) findViewById(R.id.set_tv_dismiss);
		
		// Index 0 is the first attribute of the SetButton styleable; it falls back to 1 when
		// absent.
		type = typeArray.getInt(0, 1);// 1为右侧编辑图标 2为复选框 3为说明文字 4为头像
		typeArray.recycle();
		
		if(type == 1){
			imgEdit.setVisibility(VISIBLE);
			dismisstv.setVisibility(GONE);
			cb.setVisibility(GONE);
		}else if(type == 2){
			imgEdit.setVisibility(GONE);
			dismisstv.setVisibility(GONE);
			cb.setVisibility(VISIBLE);
		}else if(type == 3){
			imgEdit.setVisibility(GONE);
			dismisstv.setVisibility(VISIBLE);
			cb.setVisibility(GONE);
		}else if(type == 4){
			imgEdit.setVisibility(VISIBLE);
			{
				imgEdit.setImageResource(R.drawable.mq_unselect_icon);
				this.setBackground(R.drawable.set_item_bg_off);
				textView.setVisibility(VISIBLE);
				textView.setTextColor(getResources().getColor(R.color.main_red));
				textView.setTextSize(18);
				
				dismisstv.setVisibility(VISIBLE);
				dismisstv.setTextColor(getResources().getColor(R.color.gray_c));
				dismisstv.setTextSize(15);
				cb.setVisibility(GONE);
				
				// These margins are raw pixel values, while the logo size below is converted from
				// 80dp.
				RelativeLayout.LayoutParams dismissLp = (RelativeLayout.LayoutParams) dismisstv.getLayoutParams();
				dismissLp.topMargin = 5;
				dismisstv.setLayoutParams(dismissLp);
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
				lp.topMargin = 40;
				textView.setLayoutParams(lp);
				
				RelativeLayout.LayoutParams lpImg = (RelativeLayout.LayoutParams) imgLogo.getLayoutParams();
				int width = DisplayUtil.dip2px(context, 80);
				lpImg.width = width;
				lpImg.height = width;
				imgLogo.setLayoutParams(lpImg);
				
				RelativeLayout.LayoutParams lpImgEdit = (RelativeLayout.LayoutParams) imgEdit.getLayoutParams();
				// The edit icon's top margin depends on screen height: 60 up to a height of 1280,
				// otherwise 100.
				if (DisplayUtil.screenHeigh(context) <= 1280) {
					lpImgEdit.topMargin = 60;
				} else {
					lpImgEdit.topMargin = 100;
				}
				imgEdit.setLayoutParams(lpImgEdit);
			}
		}
		
		// Focusable in touch mode, so a tap first gives focus; the hosting screen's focus listener
		// turns that into a click.
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	@TargetApi(16)
	public void setType(int type){
		this.type = type;
		if(type == 1){
			imgEdit.setVisibility(VISIBLE);
			dismisstv.setVisibility(GONE);
			cb.setVisibility(GONE);
		}else if(type == 2){
			imgEdit.setVisibility(GONE);
			dismisstv.setVisibility(GONE);
			cb.setVisibility(VISIBLE);
		}else if(type == 3){
			imgEdit.setVisibility(GONE);
			dismisstv.setVisibility(VISIBLE);
			cb.setVisibility(GONE);
		}else if(type == 4){
			// Type 4 here changes only visibility, image, background and text styling. The margins and the
			// 80dp logo are set only by the constructor.
			imgEdit.setVisibility(VISIBLE);
			imgEdit.setImageResource(R.drawable.mq_unselect_icon);
			this.setBackground(R.drawable.set_item_bg_off);
			textView.setVisibility(VISIBLE);
			textView.setTextColor(getResources().getColor(R.color.main_red));
			textView.setTextSize(18);
			
			dismisstv.setVisibility(VISIBLE);
			dismisstv.setTextColor(getResources().getColor(R.color.gray_c));
			dismisstv.setTextSize(15);
			cb.setVisibility(GONE);
		}
	}
	
	
	public void setImgLogo(int resourceID){
		imgLogo.setImageResource(resourceID);
	}
	
	public void setImgEdit(int resourceID){
		imgEdit.setImageResource(resourceID);
	}
	
	public void setText(String text){
		textView.setText(text);
	}
	
	/**
	 * Takes a drawable resource id; this int overload is separate from View's
	 * setBackground(Drawable).
	 */
	public void setBackground(int background){
		this.setBackgroundResource(background);
	}
	
	public void setTextColor(int color){
		// color is a color resource id, resolved here; passing a raw ARGB value would be looked up
		// as an id.
		textView.setTextColor(getResources().getColor(color));
	}
	
	public void setDismissTextColor(int color) {
		dismisstv.setTextColor(getResources().getColor(color));
	}
	
	public void setTextSize(float size){
		textView.setTextSize(size);
	}
	
	public void setDismissText(String text){
		dismisstv.setText(text);
	}
	
	/**
	 * Goes through CheckBox.setChecked, so any listener attached to getCheakBox runs when the
	 * state changes.
	 */
	public void setCheakBox(boolean b){
		cb.setChecked(b);
	}
	
	public CheckBox getCheakBox(){
		return cb;
	}
}
