/*
 * Lets the user place a paster image over a chosen photo and saves the combined picture. onCreate
 * finds the views, attaches listeners, then reads intent extras in initDatas, which runs last
 * because it uses those views. The gallery and showPaster swap the paster shown in
 * SingleTouchView, and a single tap can hide it. Saving renders newView to a JPEG named photoName
 * and writes the paster placement into the incoming ChoosedPhotoes. That object goes back to the
 * caller with RESULT_OK. The removeFlag and shownPaster fields are shared between the UI callbacks
 * and the asynchronous image-load callbacks.
 */
package com.mimevio.filter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.adapter.dynamic.PaperAdapter;
import com.mimevio.bean.dynamic.PaperBean;
import com.mimevio.bean.dynamic.TransferPaperBean;
import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.SingleTouchView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class PaperImagesActivity extends Activity implements View.OnClickListener{
	private Gallery paperGalleryView;
	private AbsoluteLayout newView;
	private View back;
	private ImageView currImage,paperImage;
	private TextView title;
	private TextView nextButton;
	private ChoosedPhotoes fBean;
	private PaperAdapter paperAdapter;
	private View SingleTouch;
	private SingleTouchView SingleTouchView;
	private List<PaperBean> paperDatas;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Position of the first paster, read from the "index" extra with a default of 0. A value
	 * outside paperDatas makes paperDatas.get throw.
	 */
	private int index;
	/**
	 * Created in initDatas when missing, but only when the photo has no earlier saved result.
	 */
	private String photoPath = Const.HEAD_PIC_PATH;
	/**
	 * Prefix that turns local file paths into file URIs for ImageLoader.
	 */
	private static String local = "file://";
	private GestureDetectorCompat mDetector; 
	/**
	 * Set to true when the user confirms removal and SingleTouchView is hidden. The next gallery
	 * click makes the view visible again and clears the flag.
	 */
	private boolean removeFlag = false;
	private TransferPaperBean tPaperBean;
	private String photoName;
	/**
	 * The paster requested most recently. The asynchronous load callbacks compare against it and
	 * drop results for earlier picks.
	 */
	private PaperBean shownPaster;
	
	@Override
	public void onResume() {
		super.onResume();
        // Analytics page tracking, paired with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart("PaperImagesActivity");
        MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("PaperImagesActivity");
        MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paper_images_layout);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mq_about)
		.showImageForEmptyUri(R.drawable.mq_about)
		.showImageOnFail(R.drawable.mq_about)
		.cacheInMemory(true)//加载过后的图片自动缓存
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The order matters: listeners and data setup both dereference views that initViews looks
		// up.
		initViews();
		initListensers();
		initDatas();
	}

	private void initViews() {
		newView =(AbsoluteLayout) findViewById(R.id.newView);
		paperGalleryView = (Gallery)findViewById(R.id.paperGalleryView);
		back = findViewById(R.id.back);
		currImage = (ImageView)findViewById(R.id.currImage);
		paperImage = (ImageView)findViewById(R.id.paperImage);
		title = (TextView)findViewById(R.id.title);
		nextButton = (TextView)findViewById(R.id.createCommunity);
		SingleTouch = findViewById(R.id.SingleTouch);
		SingleTouchView = (SingleTouchView)findViewById(R.id.SingleTouchView);
		// Starts editable. onClick turns editing off before capturing newView.
		SingleTouchView.setEditable(true);
	}
	
	private void initListensers() {
		back.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		newView.setOnClickListener(this);
	}
	
	private void initDatas() {
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setText("保存");
		nextButton.setTextColor(getResources().getColor(R.color.main_red));
		title.setText("贴纸");
		title.setTextColor(getResources().getColor(R.color.main_red));
		fBean = (ChoosedPhotoes)(getIntent().getSerializableExtra("resultObject"));
		// The user id, millis and ".jpg" are joined with no separator; for example, id "42" and
		// millis 12345 give "4212345.jpg". It is computed once, so every save from this screen
		// uses the same name.
		long picName = System.currentTimeMillis();
		photoName = UserHelper.getUserId(this)+ String.valueOf(picName).concat(".jpg");
		tPaperBean = (TransferPaperBean)getIntent().getSerializableExtra("bean");
		paperDatas = tPaperBean.getPaperDatas();
		// A missing "bean" extra makes tPaperBean null, and the next line then throws.
		index = getIntent().getIntExtra("index", 0);
		
		PaperBean item = paperDatas.get(index);
		showPaster(item);
		
		mDetector = new GestureDetectorCompat(this,new MyGestureListener());

		SingleTouchView.setLongClickable(true);
		SingleTouchView.setOnTouchListener(new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            // Every touch on the paster goes to the gesture detector, and its result
		            // becomes the listener's return value.
		            return mDetector.onTouchEvent(event);
		        }
		    });
		
		// With no earlier result, the original photo is shown and the output directory is made if
		// missing. Otherwise the earlier composite is shown, and the stored placement is restored
		// only when its drawable height is nonzero.
		if(fBean.getFinalName()==null){
			ImageLoader.getInstance().displayImage(local+fBean.getImagePath(), currImage);
			File dir = new File(photoPath);
			if(!dir.exists()){
				dir.mkdirs();
			}
		}else{
			ImageLoader.getInstance().displayImage(local+fBean.getFinalPathAndName(), currImage);
			if(fBean.getmDrawableHeight()!=0){
				SingleTouchView.setmDrawableHeight(fBean.getmDrawableHeight());
				SingleTouchView.setmDrawableWidth(fBean.getmDrawableWidth());
				SingleTouchView.setControlLocation(fBean.getControlLocation());
				SingleTouchView.setImageDegree(fBean.getmDegree());
				SingleTouchView.setImageScale(fBean.getmScale());
			}
		}
		paperAdapter = new PaperAdapter(this,paperDatas);
		paperGalleryView.setAdapter(paperAdapter);
		// Selects the same paster as the one already loaded from the index extra.
		paperGalleryView.setSelection(index);
		paperGalleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Choosing any paster after removal shows the view again, so the user can re-add a
				// paster.
				if(removeFlag){
					SingleTouchView.setVisibility(View.VISIBLE);
				}
				removeFlag = false;
				PaperBean item = paperAdapter.getItem(position);
				showPaster(item);
			}
		});
	}
	
	// The 150x150 image loads off the UI thread; only the most recently chosen paster is shown.
	private void showPaster(final PaperBean item) {
		shownPaster = item;
		// A paster whose name is null or the literal text "null" gets the placeholder drawable
		// without any network load.
		if(item.getPasterName()!=null&&!"null".equals(item.getPasterName())){
			imageLoader.loadImage(item.getPasterUrl(), new ImageSize(150, 150), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(shownPaster!=item){
						return;
					}
					// A null bitmap falls back to the placeholder, the same as a failed load.
					if(loadedImage!=null){
						SingleTouchView.setImageBitamp(loadedImage);
					}else{
						SingleTouchView.setImageResource(R.drawable.mq_about);
					}
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if(shownPaster==item){
						SingleTouchView.setImageResource(R.drawable.mq_about);
					}
				}
			});
		}else{
			SingleTouchView.setImageResource(R.drawable.mq_about);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back){
			finish();
		}else if(v.getId()==R.id.createCommunity){
			// Turns off editing before the capture below.
			if(SingleTouchView.isEditable()){
				SingleTouchView.setEditable(false);
			}
			// The previous composite is deleted only when one was saved before. It is deleted from
			// the chosen directory under its old name.
			if(fBean.getFinalName()!=null){
				ImageTools.deletePhotoAtPathAndName(fBean.getChocedDir(), fBean.getFinalName());
			}
			fBean.setFinalName(photoName);//新图名字
			fBean.setFinalPathAndName(Const.HEAD_PIC_PATH.concat(photoName));
			// Stores the placement so that reopening this screen restores it through the else
			// branch in initDatas.
			fBean.setControlLocation(SingleTouchView.getControlLocation());
			fBean.setmDegree(SingleTouchView.getImageDegree());
			fBean.setmDrawableHeight(SingleTouchView.getmDrawableHeight());
			fBean.setmDrawableWidth(SingleTouchView.getmDrawableWidth());
			fBean.setmScale(SingleTouchView.getImageScale());
			fBean.setSmallLeft(SingleTouchView.left());
			fBean.setSmallTop(SingleTouchView.top());
			// The bitmap comes from newView's drawing cache and is written to Const.HEAD_PIC_PATH
			// under photoName.
			Bitmap bm = convertViewToBitmap(newView);
			ImageTools.savePhotoToSDCard(bm, Const.HEAD_PIC_PATH, photoName);
			Intent intent = new Intent();
			intent.putExtra("resultObject", fBean);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	 /**
	  * Measures the view with UNSPECIFIED specs, builds its drawing cache and returns that cached
	  * bitmap. The bitmap belongs to the view's cache and is not a separate copy.
	  */
	 public static Bitmap convertViewToBitmap(View view){
	    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
	            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    view.buildDrawingCache();
	    Bitmap bitmap = view.getDrawingCache();
	    return bitmap;
	    }
	
	/**
	 * A single tap on the paster opens a confirm dialog. Confirming hides SingleTouchView and sets
	 * removeFlag, while cancelling only dismisses the dialog.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {  
        private static final String DEBUG_TAG = "Gestures"; 

        @Override  
        public boolean onSingleTapUp(MotionEvent event) { 
    	    new AlertDialog.Builder(PaperImagesActivity.this)
			.setMessage("您要删除当前贴纸吗？")
			.setPositiveButton("确定", 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SingleTouchView.setVisibility(View.GONE);
					removeFlag = true;
					dialog.dismiss();
				}
			}).setNegativeButton("取消", 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
            Log.d(DEBUG_TAG,"onDown: " + event.toString());   
            // Returning true marks the tap as handled.
            return true;  
        }  
       }  
}
