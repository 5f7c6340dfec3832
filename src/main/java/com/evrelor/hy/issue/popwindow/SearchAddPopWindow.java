/*
 * A full-screen popup that offers to add the typed text as a new tag. Its single TextView shows a
 * fixed prefix followed by the text. Tapping it builds a fresh Gambit with only the name set and
 * posts it to the caller's Handler under SearchTag_flag, the same message a tapped list row sends,
 * so the receiver handles both alike. updateTag keeps the label and the posted name in step.
 */
package com.evrelor.hy.issue.popwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.Gambit;
import com.evrelor.hy.utils.DisplayUtil;
import com.evrelor.hy.utils.StaticIntegerFlags;

public class SearchAddPopWindow extends PopupWindow {
    private Activity activity;
    private View view;
    private View rootView;
    private TextView tagTv;
    private Handler mHandler;
    private String mTagStr;

    public SearchAddPopWindow(String tagStr, Activity activity, View rootView,Handler handler){
        this.activity = activity;
        this.rootView = rootView;
        mHandler = handler;
        mTagStr = tagStr;
        setWidth(DisplayUtil.screenWidth(activity));
        setHeight(DisplayUtil.screenHeigh(activity));
        view = LayoutInflater.from(activity).inflate(R.layout.search_add_layout,null);
        tagTv = (TextView)view.findViewById(R.id.search_add_tv);
        tagTv.setText("添加新标签：" + tagStr);
        // Input-method mode plus adjust-resize lets the soft keyboard stay up for the search box
        // beneath while the popup is showing.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(  WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tagTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTagStr is read at tap time, not taken from the constructor argument, so a later
                // updateTag changes which name gets posted.
                Gambit gambit = new Gambit();
                gambit.setGambitName(mTagStr);
                Message msg = mHandler.obtainMessage();
                msg.obj = gambit;
                msg.what = StaticIntegerFlags.SearchTag_flag.flag;
                mHandler.sendMessage(msg);
            }
        });
        setContentView(view);
    }

    public void updateTag(String tagStr){
        mTagStr = tagStr;
        tagTv.setText("添加新标签：" + tagStr);
    }
    public void showPopWindow(View view){
        if(!isShowing()) {
            // The popup is shown 200 pixels left of the anchor's left edge. The isShowing check
            // stops repeated calls from showing it twice.
            showAsDropDown(view, -200, 0);
        }
    }
}
