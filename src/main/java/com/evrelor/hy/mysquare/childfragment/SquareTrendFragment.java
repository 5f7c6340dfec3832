/*
 * Hosts a list fragment and a grid fragment in one container and toggles between them with a
 * two-button radio group, handing the list's data to the grid each time the grid is selected.
 * Children are looked up by tag when the view is rebuilt and are created and added only if
 * missing. Checking the second button at creation lets the listener show the list if that changes
 * the selection. hideRelativeLayout and showRelativeLayout slide the header layout out by its own
 * height and back.
 */
package com.evrelor.hy.mysquare.childfragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evrelor.hy.R;
import com.evrelor.hy.mysquare.childfragment.squaretrendchild.GridFragment;
import com.evrelor.hy.mysquare.childfragment.squaretrendchild.LinearFragment;
import com.umeng.analytics.MobclickAgent;

public class SquareTrendFragment extends Fragment{
	
	private Activity activity;
	private RelativeLayout relativeLayout;
	private RadioGroup radioGroup;
	private RadioButton radioBtn1, radioBtn2;
	private GridFragment gridFragment = null;
	private LinearFragment linearFragment = null;
	private FragmentManager fragmentManager;
	/**
	 * Shared field, but every use begins a new transaction before changing it.
	 */
	private FragmentTransaction fragmentTransaction;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Children are added through this fragment's own child fragment manager.
		fragmentManager = getChildFragmentManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.squaretrend_layout, container, false);
		radioGroup = (RadioGroup)view.findViewById(R.id.trend_radiogroup);
		radioBtn1 = (RadioButton)view.findViewById(R.id.trend_radiobtn1);
		radioBtn2 = (RadioButton)view.findViewById(R.id.trend_radiobtn2);
		relativeLayout = (RelativeLayout)view.findViewById(R.id.trend_rl1);
		// Both children go into one container; existing ones are reused when the view is
		// recreated. The grid is added last, so it would sit on top until the listener hides it.
		fragmentTransaction = fragmentManager.beginTransaction();
		linearFragment = (LinearFragment) fragmentManager.findFragmentByTag("linear");
		if (linearFragment == null) {
			linearFragment = new LinearFragment();
			fragmentTransaction.add(R.id.trend_framelayout, linearFragment, "linear");
		}
        gridFragment = (GridFragment) fragmentManager.findFragmentByTag("grid");
        if (gridFragment == null) {
            gridFragment = new GridFragment();
            fragmentTransaction.add(R.id.trend_framelayout, gridFragment, "grid");
        }
        // Commits the adds; the listener's own transactions then only hide and show these two
        // instances.
        fragmentTransaction.commit();
        
        addListener();
        // The listener is set first, so that if this changes the checked button, the listener
        // hides the grid and shows the list.
        radioGroup.check(R.id.trend_radiobtn2);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("圈动态"); // 标记启动页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈动态"); 
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	private void addListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				fragmentTransaction = fragmentManager.beginTransaction();
				hideFragment(fragmentTransaction);
				// The isChecked test limits the action to the button becoming checked.
				if(checkedId==R.id.trend_radiobtn1 && radioBtn1.isChecked()) {
					fragmentTransaction.show(gridFragment);
					// The grid is given the list's current data each time it is selected, so it
					// mirrors whatever the list last loaded.
					gridFragment.setDatas(linearFragment.getDatas());
				} else if(checkedId==R.id.trend_radiobtn2 && radioBtn2.isChecked()) {
					if(linearFragment == null) {
						linearFragment = new LinearFragment();
	                }
					fragmentTransaction.show(linearFragment);
				}
				fragmentTransaction.commit();		
			}
		});
	}

	/**
	 * Hides both children so that exactly one can be shown afterwards; null children are skipped.
	 */
	private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (linearFragment != null) {
            fragmentTransaction.hide(linearFragment);
        }

        if (gridFragment != null) {
            fragmentTransaction.hide(gridFragment);
        }
    }
	
    /**
     * Slides the layout up by its full height using an accelerating curve with factor 2; before
     * onCreateView has run, this does nothing.
     */
    public void hideRelativeLayout() {
    	if(relativeLayout != null) {
    		relativeLayout.animate()
    	     .translationY(-relativeLayout.getHeight())
    	     .setInterpolator(new AccelerateInterpolator(2));
    	}
    }
     
    /**
     * Returns the layout to its resting position with a decelerating curve, undoing
     * hideRelativeLayout.
     */
    public void showRelativeLayout() {
    	if(relativeLayout != null) {
	    	relativeLayout.animate()
		     .translationY(0)
		     .setInterpolator(new DecelerateInterpolator(2));
    	}
    }
}
