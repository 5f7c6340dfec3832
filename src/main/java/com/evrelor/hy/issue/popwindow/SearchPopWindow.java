/*
 * A full-screen popup listing tag search results below the search box. The constructor only builds
 * an empty vertical RecyclerView; results appear once setDatas runs. setDatas parses a JSON array
 * into Gambit objects and installs a new TagAdapter wired to the caller's Handler. A tapped result
 * therefore reaches whoever created the window as a SearchTag_flag message. Each call to setDatas
 * replaces the previous list and adapter.
 */
package com.evrelor.hy.issue.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.Gambit;
import com.evrelor.hy.issue.adapter.TagAdapter;
import com.evrelor.hy.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchPopWindow extends PopupWindow{
    private Activity activity;
    private View view;
    private View rootView;
    private RecyclerView recyclerView;
    private TagAdapter tagAdapter = null;
    private List<Gambit> popularTagList;
    private Handler handler;

    public SearchPopWindow(Activity activity, View rootView,Handler handler){
        this.activity = activity;
        this.rootView = rootView;
        this.handler = handler;
        setWidth(DisplayUtil.screenWidth(activity));
        setHeight(DisplayUtil.screenHeigh(activity));
        view = LayoutInflater.from(activity).inflate(R.layout.search_pop_layout,null);
        recyclerView = (RecyclerView)view.findViewById(R.id.search_pop_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(  WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A color value of 0 is fully transparent, so only the content view's own drawing is
        // visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setContentView(view);
    }

    public void setDatas(String record){
        Gson gson = new GsonBuilder().create();
        // The TypeToken carries the element type ArrayList<Gambit> to Gson. Without it the
        // elements would be parsed as generic maps instead of Gambit objects.
        popularTagList = gson.fromJson(record,new TypeToken<ArrayList<Gambit>>(){}.getType());

        // A new adapter is built for every result set instead of updating the old one, so the
        // RecyclerView rebinds from scratch each time.
        tagAdapter = new TagAdapter(activity,popularTagList,handler);
        recyclerView.setAdapter(tagAdapter);
    }
    public void showPopWindow(View view){
        if(!isShowing()) {
            // Uses the same -200 x offset as SearchAddPopWindow, so both popups line up under the
            // same anchor.
            showAsDropDown(view, -200, 0);
        }
    }
}
