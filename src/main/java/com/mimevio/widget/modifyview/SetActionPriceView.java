/*
 * Edits up to three fee tiers, each a free-text requirement and a whole-number price, and returns
 * them to the caller. The first tier is always shown. The add button reveals the second and then
 * the third block, and each delete button clears its block and hides it again. On confirm, the
 * first tier and every visible block are checked in order, and the first failing field stops the
 * process with a toast. When all pass, one ActionFeesBean per visible tier is added to a new
 * ActionCreateBean, which is returned under "obj" with RESULT_OK before the activity finishes.
 */
package com.mimevio.widget.modifyview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.bean.action.ActionCreateBean;
import com.mimevio.bean.action.ActionFeesBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/***
 * 活动费用设置
 */

public class SetActionPriceView extends Activity implements View.OnClickListener {
	private View comfirmButton;
	private View thirViewBlock;
	private View secondViewBlock;
	private View deleteThirdButton;
	private View deleteSecondButton;
	private View addViewButton;
	private EditText thirdPrice;
	private EditText secondPrice;
	private EditText firstPrice;
	private EditText oneRequest;
	private EditText secondRequest;
	private EditText thirdRequest;
	private List<ActionFeesBean> datas;
	private ActionCreateBean bean;
	@Override
    public void onResume() {
        super.onResume();
        // The page name given to onPageStart must match the one passed to onPageEnd in onPause, so
        // the analytics library can pair them into one page visit.
        MobclickAgent.onPageStart("SetActionPriceView"); //统计页面
         MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SetActionPriceView");
        MobclickAgent.onPause(this);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_act_price_layout);
		initView();
		initListers();
	}
	
	private void initView(){
		comfirmButton=findViewById(R.id.comfirmButton);
		thirViewBlock=findViewById(R.id.thirViewBlock);
		secondViewBlock=findViewById(R.id.secondViewBlock);
		deleteThirdButton=findViewById(R.id.deleteThirdButton);
		deleteSecondButton=findViewById(R.id.deleteSecondButton);
		addViewButton=findViewById(R.id.addViewButton);
		thirdPrice=(EditText) findViewById(R.id.thirdPrice);
		secondPrice=(EditText) findViewById(R.id.secondPrice);		
		firstPrice=(EditText) findViewById(R.id.firstPrice);		
		oneRequest=(EditText) findViewById(R.id.oneRequest);		
		secondRequest=(EditText) findViewById(R.id.secondRequest);		
		thirdRequest=(EditText) findViewById(R.id.thirdRequest);		
		// A fresh fee list and result bean are made for each activity instance, so nothing carries
		// over from an earlier visit.
		datas=new ArrayList<ActionFeesBean>();
		bean=new ActionCreateBean();
	}
	private void initListers(){
		comfirmButton.setOnClickListener(this);
		deleteThirdButton.setOnClickListener(this);
		deleteSecondButton.setOnClickListener(this);
		addViewButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
				// Each tier is checked the same way: the requirement must not be empty, must be at
				// most 10 characters, and the price must be digits only and no more than 9999.
				// Checking stops at the first failure, so at most one toast appears per tap.
				switch (v.getId()) {			
				case R.id.comfirmButton:
					if(oneRequest.getText().toString().equals("")){
						Toast.makeText(getApplicationContext(), "请填写人数或要求！", Toast.LENGTH_SHORT).show();
					}else if(oneRequest.getText().toString().length()>10){
						Toast.makeText(getApplicationContext(), "要求不超过个20个字符！", Toast.LENGTH_SHORT).show();
					}else if(!firstPrice.getText().toString().matches("[0-9]{1,}")){
						Toast.makeText(getApplicationContext(), "输入金额格式不正确！", Toast.LENGTH_SHORT).show();
					}else if(Double.parseDouble(firstPrice.getText().toString())>9999){
						Toast.makeText(getApplicationContext(), "输入金额格最大9999！", Toast.LENGTH_SHORT).show();
					}else{
						// Blocks that are hidden are never checked. The returned list keeps tier
						// order: first, then second, then third, for whichever blocks are visible.
						if(secondViewBlock.getVisibility()==View.VISIBLE){
							if(secondRequest.getText().toString().equals("")){
								Toast.makeText(getApplicationContext(), "请填写人数或要求！", Toast.LENGTH_SHORT).show();
							}else if(secondRequest.getText().toString().length()>10){
								Toast.makeText(getApplicationContext(), "要求不超过个20个字符！", Toast.LENGTH_SHORT).show();
							}else if(!secondPrice.getText().toString().matches("[0-9]{1,}")){
								Toast.makeText(getApplicationContext(), "输入金额格式不正确！", Toast.LENGTH_SHORT).show();
							}else if(Double.parseDouble(secondPrice.getText().toString())>9999){
								Toast.makeText(getApplicationContext(), "输入金额格最大9999！", Toast.LENGTH_SHORT).show();							
								}else{
									if(thirViewBlock.getVisibility()==View.VISIBLE){
										if(thirdRequest.getText().toString().equals("")){
											Toast.makeText(getApplicationContext(), "请填写人数或要求！", Toast.LENGTH_SHORT).show();
										}else if(thirdRequest.getText().toString().length()>10){
											Toast.makeText(getApplicationContext(), "要求不超过个20个字符！", Toast.LENGTH_SHORT).show();
										}else if(!thirdPrice.getText().toString().matches("[0-9]{1,}")){
											Toast.makeText(getApplicationContext(), "输入金额格式不正确！", Toast.LENGTH_SHORT).show();
										}else if(Double.parseDouble(thirdPrice.getText().toString())>9999){
											Toast.makeText(getApplicationContext(), "输入金额格最大9999！", Toast.LENGTH_SHORT).show();											
										}else{

											ActionFeesBean item =new ActionFeesBean();
									 		  item.setFeeLimit(oneRequest.getText().toString());
									 		  item.setFeePrice(firstPrice.getText().toString());
									 		  datas.add(item);
									 		  ActionFeesBean item2 =new ActionFeesBean();
									 		  item2.setFeeLimit(secondRequest.getText().toString());
									 		  item2.setFeePrice(secondPrice.getText().toString());
									 		  datas.add(item2);
									 		  ActionFeesBean item3 =new ActionFeesBean();
									 		  item3.setFeeLimit(thirdRequest.getText().toString());
									 		  item3.setFeePrice(thirdPrice.getText().toString());
									 		  datas.add(item3);
									 		    bean.setFeesDatas(datas);
												Intent intent = new Intent();
												intent.putExtra("obj", bean);
												setResult(RESULT_OK, intent);
									 		  finish();
										
										}
										
									}else{
										ActionFeesBean item =new ActionFeesBean();
								 		  item.setFeeLimit(oneRequest.getText().toString());
								 		  item.setFeePrice(firstPrice.getText().toString());
								 		  datas.add(item);
								 		  ActionFeesBean item2 =new ActionFeesBean();
								 		  item2.setFeeLimit(secondRequest.getText().toString());
								 		  item2.setFeePrice(secondPrice.getText().toString());
								 		  datas.add(item2);
								 		    bean.setFeesDatas(datas);
											Intent intent = new Intent();
											intent.putExtra("obj", bean);
											setResult(RESULT_OK, intent);
								 		  finish();
									}
								}							
						}else if(thirViewBlock.getVisibility()==View.VISIBLE){
								if(thirdRequest.getText().toString().equals("")){
									Toast.makeText(getApplicationContext(), "请填写人数或要求！", Toast.LENGTH_SHORT).show();
								}else if(thirdRequest.getText().toString().length()>10){
									Toast.makeText(getApplicationContext(), "要求不超过个20个字符！", Toast.LENGTH_SHORT).show();
								}else if(!thirdPrice.getText().toString().matches("[0-9]{1,}")){
									Toast.makeText(getApplicationContext(), "输入金额格式不正确！", Toast.LENGTH_SHORT).show();
								}else if(Double.parseDouble(thirdPrice.getText().toString())>9999){
									Toast.makeText(getApplicationContext(), "输入金额格最大9999！", Toast.LENGTH_SHORT).show();											
								}else{
									ActionFeesBean item =new ActionFeesBean();
							 		  item.setFeeLimit(oneRequest.getText().toString());
							 		  item.setFeePrice(firstPrice.getText().toString());
							 		  datas.add(item);
							 		  ActionFeesBean item3 =new ActionFeesBean();
							 		  item3.setFeeLimit(thirdRequest.getText().toString());
							 		  item3.setFeePrice(thirdPrice.getText().toString());
							 		  datas.add(item3);
							 		    bean.setFeesDatas(datas);
										Intent intent = new Intent();
										intent.putExtra("obj", bean);
										setResult(RESULT_OK, intent);
							 		  finish();
								}
						}else{
							ActionFeesBean item =new ActionFeesBean();
					 		  item.setFeeLimit(oneRequest.getText().toString());
					 		  item.setFeePrice(firstPrice.getText().toString());
					 		  datas.add(item);
					 		    bean.setFeesDatas(datas);
								Intent intent = new Intent();
								intent.putExtra("obj", bean);
								setResult(RESULT_OK, intent);
					 		  finish();
						}
						
					}
					break;
				// The second block is always revealed before the third. Once both are visible,
				// further taps do nothing.
				case R.id.addViewButton:
					if(secondViewBlock.getVisibility()==View.GONE){
						secondViewBlock.setVisibility(View.VISIBLE);
						
					}else if(thirViewBlock.getVisibility()==View.GONE){
							thirViewBlock.setVisibility(View.VISIBLE);
					}
					break;
				// The fields are cleared so that a block revealed again starts empty, instead of
				// showing text that was never checked while it was hidden.
				case R.id.deleteSecondButton:
					secondPrice.setText("");
					secondRequest.setText("");
					secondViewBlock.setVisibility(View.GONE);
					break;
				case R.id.deleteThirdButton:
					thirdPrice.setText("");
					thirdRequest.setText("");
					thirViewBlock.setVisibility(View.GONE);
					break;
	
				// This path finishes without calling setResult, so the caller receives
				// RESULT_CANCELED and no data.
				default:
					finish();
					break;
				}
	}
}
