/*
 * Backs a list of fee choices, where each row shows a price per person and, when its bean is
 * marked selected, a dark background, white text and a check icon. Callers fill it with addDatas
 * or addItem, which skip beans already in the list by equals. They call updateDatas to keep a
 * single selection and getSelectedBean to read it back.
 */
package com.mimevio.adapter.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.action.ActionFeesBean;

import java.util.ArrayList;
import java.util.List;

public class ActionReportAdapter extends BaseAdapter {
	private Context context;
	private List<ActionFeesBean> datas;
	public ActionReportAdapter(Context context, List<ActionFeesBean> datas) {
		this.context=context;
		// A null list is replaced with an empty one so the other methods never see null; a
		// non-null list is kept by reference, so the caller and the adapter share its changes.
		if(datas==null){
			this.datas=new ArrayList<ActionFeesBean>();
		}else{
			this.datas=datas;
		}
	}
	public int getCount() {
		return datas.size();
	}
	public ActionFeesBean getItem(int position) {
		return datas.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView=null;
		if (convertView==null) {
			holdView=new HoldView();
			convertView=LayoutInflater.from(context).inflate(R.layout.act_report_choice_item_layout, null);
			holdView.itemBackView=convertView.findViewById(R.id.itemBackView);
			holdView.tipIco=(ImageView) convertView.findViewById(R.id.tipIco);
			holdView.name=(TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView) convertView.getTag();
		}
		final ActionFeesBean item=datas.get(position);
		// The limit is compared with the text "null", not a null reference; for price 20 and limit
		// 5 the row reads "¥ 20/5人", otherwise "¥ 20/人".
		if(!"null".equals(item.getFeeLimit())){
			holdView.name.setText("¥ ".concat(item.getFeePrice()).concat("/").concat(item.getFeeLimit()).concat("人"));
		}else{
			holdView.name.setText("¥ ".concat(item.getFeePrice()).concat("/").concat("人"));
		}
		if(item.isSelect()){
			holdView.itemBackView.setBackgroundResource(R.drawable.shape_dark);
			holdView.name.setTextColor(context.getResources().getColor(R.color.white));
			holdView.tipIco.setImageResource(R.drawable.mq_set_choice_icon);
		}else{
			holdView.itemBackView.setBackgroundResource(R.drawable.shape_white);
			holdView.name.setTextColor(context.getResources().getColor(R.color.black));
			// Resource 0 clears the icon, so a recycled row that was selected loses its check
			// mark.
			holdView.tipIco.setImageResource(0);
		}
		return convertView;
	}
	public final void addItem(ActionFeesBean item){
		if (!datas.contains(item)) {
			datas.add(item);
		}
	}
	public ActionFeesBean getSelectedBean(){
		ActionFeesBean selectBean=null;
		// The loop does not stop at the first match, so if several beans are selected the last one
		// wins; the result is null when none is.
		for(ActionFeesBean bean:datas){
			if(bean.isSelect()){
				selectBean=bean;
			}
		}
		return selectBean;
	}
	/**
	 * The bean with the matching feeId takes chooseBean's flag, and every other bean is
	 * deselected. Selecting one item therefore deselects all the rest.
	 */
	public void updateDatas(ActionFeesBean chooseBean){
		for (int i = 0; i < datas.size(); i++) {
			if(chooseBean.getFeeId().equals(datas.get(i).getFeeId())){
				datas.get(i).setSelect(chooseBean.isSelect());
			}else{
				datas.get(i).setSelect(false);
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Neither clearing nor adding calls notifyDataSetChanged here, so the list redraws only
	 * through updateDatas or the caller.
	 */
	public void clearDatas(){
		datas.clear();
	}
	public void addDatas(List<ActionFeesBean> result){
		if (result!=null&&!result.isEmpty()) {
			for (ActionFeesBean item : result) {
				addItem(item);
			}
		}
	}
	class HoldView{
		/**
		 * 费用价格文字
		 */
		TextView name;
		/**
		 * 费用价格底部view
		 */
		View itemBackView;
		/**
		 * 费用价格选中ico标识
		 */
		ImageView tipIco;
	}
}
