/*
 * Hosts two child fragments in one frame layout and switches between them with a radio group,
 * hiding one and showing the other. The static showFlag records whether the trend tab is showing,
 * and each switch passes it to MainActivity.setMenuVisible. getChildFragment hands out the trend
 * fragment so other code can reach it.
 */
package com.evrelor.hy.mysquare;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.mysquare.childfragment.MySquareFragment;
import com.evrelor.hy.mysquare.childfragment.SquareTrendFragment;

/**
 * 圈Fragment：圈动态和我的圈两个标签
 */
public class SquareFragment extends Fragment {

	/**
	 * 是否显示主页面的浮动菜单，只在圈动态标签下显示
	 */
	public static boolean showFlag = true;

	private MainActivity activity;
	private RadioGroup radioGroup;
	private RadioButton trendRadio, mySquareRadio;
	private SquareTrendFragment squareTrendFragment = null;
	private MySquareFragment mySquareFragment = null;
	private FragmentManager fragmentManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means MainActivity is the only host this fragment can attach to; any other
		// activity throws ClassCastException here.
		this.activity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.square_layout, container, false);
		radioGroup = (RadioGroup) view.findViewById(R.id.square_radiogroup);
		trendRadio = (RadioButton) view.findViewById(R.id.square_radiobtn1);
		mySquareRadio = (RadioButton) view.findViewById(R.id.square_radiobtn2);

		fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// When the view is recreated, child fragments kept by the child fragment manager are found
		// again by tag and reused, so only missing ones are added and no duplicates pile up.
		squareTrendFragment = (SquareTrendFragment) fragmentManager.findFragmentByTag("squareTrend");
		if (squareTrendFragment == null) {
			squareTrendFragment = new SquareTrendFragment();
			fragmentTransaction.add(R.id.square_framelayout, squareTrendFragment, "squareTrend");
		}
		mySquareFragment = (MySquareFragment) fragmentManager.findFragmentByTag("mySquare");
		if (mySquareFragment == null) {
			mySquareFragment = new MySquareFragment();
			fragmentTransaction.add(R.id.square_framelayout, mySquareFragment, "mySquare");
		}
		fragmentTransaction.hide(mySquareFragment);
		fragmentTransaction.show(squareTrendFragment);
		fragmentTransaction.commit();
		// Only the flag is set here; the activity's menu visibility is not changed until the first
		// tab switch.
		showFlag = true;

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// Each branch also checks the button's checked state, so an id that does not match
				// a checked button changes no fragment; the empty transaction is still committed
				// and the current showFlag is passed to the activity again.
				if (checkedId == R.id.square_radiobtn1 && trendRadio.isChecked()) {
					fragmentTransaction.hide(mySquareFragment);
					fragmentTransaction.show(squareTrendFragment);
					showFlag = true;
				} else if (checkedId == R.id.square_radiobtn2 && mySquareRadio.isChecked()) {
					fragmentTransaction.hide(squareTrendFragment);
					fragmentTransaction.show(mySquareFragment);
					showFlag = false;
				}
				fragmentTransaction.commit();
				activity.setMenuVisible(showFlag);
			}
		});
		return view;
	}

	/**
	 * 圈动态Fragment，其列表滚动时隐藏或显示顶部栏
	 */
	public SquareTrendFragment getChildFragment() {
		// Null until onCreateView has run.
		return squareTrendFragment;
	}
}
