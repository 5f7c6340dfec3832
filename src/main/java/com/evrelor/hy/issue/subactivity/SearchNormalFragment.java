/*
 * A Fragment that shows popular tags in a vertical list. When its view is created it asks
 * NetService for page pageIndex of popular tags, passing its own Handler. The reply comes back as
 * message 107 carrying a ResponseBean, and a non-empty record is parsed into Gambit objects and
 * shown through a TagAdapter. The same Handler also receives the adapter's SearchTag_flag messages
 * on tap, but handleMessage acts only on 107, so taps have no effect here. The Activity is kept
 * both directly and through a WeakReference, both set in onAttach.
 */
package com.evrelor.hy.issue.subactivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.Gambit;
import com.evrelor.hy.issue.adapter.TagAdapter;
import com.evrelor.hy.networkutils.NetService;
import com.mimevio.bean.response.ResponseBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchNormalFragment extends Fragment{
    private Activity activity;
    private RecyclerView recyclerView;
    /**
     * Starts at 1 and nothing here changes it, so only the first page is ever requested.
     */
    private int pageIndex = 1;
    private List<Gambit> popularTagList;
    private WeakReference<Activity> weakReference;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // weakReference is assigned in onAttach, so a message must not be handled before the
            // fragment is attached. Once the Activity has been collected, replies are dropped.
            Activity activity = weakReference.get();
            if(activity == null){
                return false;
            }
            // 107: popular tags response
            if(msg.what == 107){
                if(msg.obj != null){
                    ResponseBean data = (ResponseBean)msg.obj;
                    // Only a response whose code equals "0000" is used; any other code leaves the
                    // list untouched.
                    if("0000".equals(data.getCode())){
                        // The record is a JSON string. Null, empty, "[]" and "[null]" are rejected
                        // here, so an empty reply leaves whatever list is already shown.
                        if(data.getRecord() != null && !"[]".equals(data.getRecord()) && !"[null]"
                                .equals(data.getRecord()) && !"".equals(data.getRecord())){
                            initTagsDatas(data.getRecord());
                        }
                    }
                }
            }
                return false;
        }
    });
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        weakReference = new WeakReference<Activity>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_normal_layout,container,false);
        recyclerView = (RecyclerView)view.findViewById(R.id.search_normal_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        NetService netService = NetService.getInstance();
        // The request is sent each time the view is created, so recreating the view fetches the
        // tags again.
        netService.requestPopularTagsData(handler,pageIndex,activity);
        return view;
    }

    private void initTagsDatas(String record){
        Gson gson = new GsonBuilder().create();
        popularTagList = gson.fromJson(record,new TypeToken<ArrayList<Gambit>>(){}.getType());


        // An empty parsed list keeps any earlier adapter rather than clearing the list.
        if(popularTagList.size() > 0){

           TagAdapter tagAdapter = new TagAdapter(activity,popularTagList,handler);
            recyclerView.setAdapter(tagAdapter);
        }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
