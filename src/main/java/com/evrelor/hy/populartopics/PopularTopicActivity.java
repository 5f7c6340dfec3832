/*
 * Shows one topic's posts in two fragments, a grid and a linear list, stacked in the same
 * container, and lets a radio group choose which one is visible. The topic name comes from the
 * intent, is passed to both fragments as arguments and is set as the title. initView must run
 * before addListener, because it creates or recovers the fragments that the listener shows and
 * hides. While scrolling, child fragments call hideRelativeLayout and showRelativeLayout to slide
 * the top bar out and back.
 */
package com.evrelor.hy.populartopics;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.populartopics.childfragment.RingGridFragment;
import com.evrelor.hy.populartopics.childfragment.RingLinearFragment;

public class PopularTopicActivity extends ActionBarActivity {
	/**
	 * RingGridFragment reads the topic name under this key in onAttach.
	 */
	public static final String sPopularTopicName="popularTopicName";//传递给fragment的参数名

	private RadioGroup radioGroup;
	private RadioButton radioBtn1;

	private RadioButton radioBtn2;
	private RelativeLayout relativeLayout;
	private ImageView back;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private TextView tv_title;

	private RingGridFragment gridFragment = null;
	private RingLinearFragment linearFragment = null;
	private String popularTopicName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.populartopic_layout);
		fragmentManager = getSupportFragmentManager();
		popularTopicName=getIntent().getStringExtra("ringName");
		// A name is trimmed to its second part only when it holds exactly one "#": "a#b" becomes
		// "b", while "a" or "a#b#c" stay whole.
		String[] ringNames=popularTopicName.split("#");
		if (ringNames.length==2){
			popularTopicName=ringNames[1];
		}
		initView();
		addListener();

	}

	private void initView(){
		radioGroup=(RadioGroup)findViewById(R.id.trend_radiogroup);
		radioBtn1=(RadioButton)findViewById(R.id.trend_radiobtn1);
		radioBtn2=(RadioButton)findViewById(R.id.trend_radiobtn2);
		relativeLayout=(RelativeLayout)findViewById(R.id.trend_rl1);
		tv_title=(TextView)findViewById(R.id.trend_title);
		back=(ImageView) findViewById(R.id.back);
		Bundle bundle=new Bundle();
		bundle.putString(PopularTopicActivity.sPopularTopicName,popularTopicName);
		// After recreation, fragments restored by the fragment manager are found by tag and
		// reused, so the two are not added again; reused ones keep the arguments they were first
		// given.
		linearFragment=(RingLinearFragment)fragmentManager.findFragmentByTag("linear");
		gridFragment=(RingGridFragment)fragmentManager.findFragmentByTag("grid");
		if(linearFragment==null||gridFragment==null){
		fragmentTransaction=fragmentManager.beginTransaction();
		linearFragment=new RingLinearFragment();
		linearFragment.setArguments(bundle);
		fragmentTransaction.add(R.id.trend_framelayout,linearFragment,"linear");
		gridFragment=new RingGridFragment();
		gridFragment.setArguments(bundle);
		fragmentTransaction.add(R.id.trend_framelayout,gridFragment,"grid");
		// Hiding the linear fragment leaves the grid showing, which matches button 1 being checked
		// below.
		fragmentTransaction.hide(linearFragment);
		fragmentTransaction.commit();
		}
		// This runs before addListener registers the listener, so checking here starts no
		// transaction.
		radioGroup.check(R.id.trend_radiobtn1);
		tv_title.setText(popularTopicName);

	}
	private void addListener(){
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				// Each change hides both fragments and then shows only the one for the checked
				// button: button 1 shows the grid, button 2 the linear list.
				fragmentTransaction=fragmentManager.beginTransaction();

				hideFragment(fragmentTransaction);
				if(id==R.id.trend_radiobtn1){
					if(radioBtn1.isChecked()){
					fragmentTransaction.show(gridFragment);}
				}else	if(id==R.id.trend_radiobtn2){
					if(radioBtn2.isChecked()){
						if(linearFragment==null){
						linearFragment=new RingLinearFragment();}
					fragmentTransaction.show(linearFragment);}
				}
				fragmentTransaction.commit();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private  void  hideFragment(FragmentTransaction fragmentTransaction){
		if(linearFragment!=null)
			fragmentTransaction.hide(linearFragment);
		if(gridFragment!=null)
			fragmentTransaction.hide(gridFragment);
	}

	/**
	 * translationY is absolute, so moving by minus the bar's own height puts it just above its
	 * resting place, and showRelativeLayout brings it back to 0 from any point.
	 */
	public void hideRelativeLayout(){
		relativeLayout.animate()
				.translationY(-relativeLayout.getHeight())//使用绝对偏移量
				.setInterpolator(new AccelerateInterpolator(2));
	}
	public void showRelativeLayout(){
		relativeLayout.animate()
				.translationY(0)//使用绝对偏移量
				.setInterpolator(new DecelerateInterpolator(2));

	}
}
