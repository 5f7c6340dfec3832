/*
 * Shows the topics for one tag, taken from the launching intent, in two views that can be
 * switched: a grid and a linear list. Both views are fragments placed in the same frame and added
 * once; after the activity is recreated they are found again by their tags "grid" and "linear".
 * The radio group hides both and then shows the one picked, and switching to the linear view
 * copies the grid fragment's data into it. The fragments receive the tag id as the sArgs argument
 * and can also read it through getTagId.
 */
package com.evrelor.hy.search.childfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.search.childfragment.searchresult.SearchGridFragment;
import com.evrelor.hy.search.childfragment.searchresult.SearchLinearFragment;

/**
 * 标签对应的话题Activity
 *
 */
public class SearchTagAndCircleActivity extends FragmentActivity {

    /**
     * Bundle key under which both fragments receive the tag id.
     */
    public static final String sArgs = "sArgs";
    private int tagId;
    private ImageView back, trend_search;
    private RadioGroup radioGroup;
    private RadioButton radioBtn1, radioBtn2;//第一个显示为grid,第二个显示为line
    private SearchGridFragment gridFragment = null;
    private SearchLinearFragment linearFragment = null;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TextView titleTV;
    private RelativeLayout relativeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trend_layout);
        fragmentManager = getSupportFragmentManager();
        titleTV = (TextView) findViewById(R.id.trend_title);
        radioGroup = (RadioGroup) findViewById(R.id.trend_radiogroup);
        radioBtn1 = (RadioButton) findViewById(R.id.trend_radiobtn1);
        radioBtn2 = (RadioButton) findViewById(R.id.trend_radiobtn2);
        relativeLayout = (RelativeLayout) findViewById(R.id.trend_rl1);
        trend_search = (ImageView) findViewById(R.id.trend_search);
        back = (ImageView) findViewById(R.id.back);
        trend_search.setVisibility(View.GONE);

        Intent intent = getIntent();
        titleTV.setText("#" + intent.getStringExtra("tagName"));
        // A missing extra gives tag id 0, which both fragments then receive.
        tagId = intent.getIntExtra("tagId", 0);

        fragmentTransaction = fragmentManager.beginTransaction();
        // A lookup by tag reuses the fragments the manager restored after recreation, instead of
        // adding a second pair to the frame.
        linearFragment = (SearchLinearFragment) fragmentManager.findFragmentByTag("linear");
        if (linearFragment == null) {
            linearFragment = new SearchLinearFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(sArgs, tagId);
            linearFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.trend_framelayout, linearFragment, "linear");
        }

        gridFragment = (SearchGridFragment) fragmentManager.findFragmentByTag("grid");
        if (gridFragment == null) {
            gridFragment = new SearchGridFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt(sArgs, tagId);
            gridFragment.setArguments(bundle1);
            fragmentTransaction.add(R.id.trend_framelayout, gridFragment, "grid");
        }

        // Both fragments are committed at once, so they share the frame until the radio check
        // below hides one of them.
        fragmentTransaction.commit();
        addListener();
        // Selecting the grid button runs the listener when the selection changes, leaving only the
        // grid fragment shown.
        radioGroup.check(R.id.trend_radiobtn1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void addListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A new transaction is started for each change, because a committed transaction
                // cannot be committed again.
                fragmentTransaction = fragmentManager.beginTransaction();
                hideFragment(fragmentTransaction);
                // The isChecked tests make the listener act only for the button that is now
                // selected.
                if (checkedId == R.id.trend_radiobtn1 && radioBtn1.isChecked()) {
                    if (gridFragment == null) {
                        gridFragment = new SearchGridFragment();
                    }
                    fragmentTransaction.show(gridFragment);
                } else if (checkedId == R.id.trend_radiobtn2 && radioBtn2.isChecked()) {
                    if (linearFragment == null) {
                        linearFragment = new SearchLinearFragment();
                    }
                    // The linear view takes the grid fragment's current data, so switching shows
                    // the same items without another load.
                    linearFragment.setDatas(gridFragment.getDatas());
                    fragmentTransaction.show(linearFragment);
                }
                fragmentTransaction.commit();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (linearFragment != null) {
            fragmentTransaction.hide(linearFragment);
        }
        if (gridFragment != null) {
            fragmentTransaction.hide(gridFragment);
        }
    }

    public void hideRelativeLayout() {
        // Slides the header up by its own height with an accelerating curve; showRelativeLayout
        // returns it to offset 0 with a decelerating curve.
        relativeLayout.animate().translationY(-relativeLayout.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    public void showRelativeLayout() {
        relativeLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    public int getTagId() {
        return tagId;
    }
}
