/*
 * Lets the user pick up to four tags, starting from a list handed in by the caller and returning
 * the edited list as a result. Popular tags load into a list at creation, and each edit of the
 * search box asks NetService for matching tags. Replies and every tag tap arrive on one Handler
 * keyed by msg.what. A search reply with results fills SearchPopWindow, while an empty reply opens
 * SearchAddPopWindow to add the typed text. Lists and popups post SearchTag_flag to add a tag, and
 * the selected tags drawn by WidgetUtils post SearchTag_Delflag to remove one. The control label
 * switches between sfCancel, which closes popups, and sfOk, which returns the list.
 */
package com.evrelor.hy.issue.subactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.Gambit;
import com.evrelor.hy.issue.adapter.TagAdapter;
import com.evrelor.hy.issue.popwindow.SearchAddPopWindow;
import com.evrelor.hy.issue.popwindow.SearchPopWindow;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.utils.WidgetUtils;
import com.mimevio.bean.response.ResponseBean;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchTagActivity extends AppCompatActivity {
    private EditText editText;
    private TextView selTagTv;
    private RecyclerView recyclerView;
    private ImageView noEtIv,backIv;
    private TextView noEtTv;
    private RelativeLayout rootViewRl;
    private List<Gambit> popularTagList;
    private RelativeLayout searchTagNoticeRl;
    private WeakReference<SearchTagActivity> weakReference;
    private NetService netService;
    private SearchPopWindow searchPopWindow = null;
    private SearchAddPopWindow searchAddPopWindow = null;
    private int pageIndex = 1;
   /**
    * Comes from the caller's Intent and is edited in place by every add and remove; the same
    * object is returned on confirm. The add path keeps it at four entries at most.
    */
   private ArrayList<Gambit> addTagList;
    private String addTagStr = "";
    /**
     * The same key is used to read the starting tags and to return the edited list, so the caller
     * must use it both ways.
     */
    public static final String sfTaglist = "sfTaglist";
    public static final String sfOk = "确定";
    public static final String sfCancel = "取消";
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // weakReference is created in onStart, so this relies on no message being handled
            // before onStart has run.
            Activity activity = weakReference.get();
            if(activity == null){
                return false;
            }
            // 107: popular tags response
            if(msg.what == 107){
                if(msg.obj != null){
                    ResponseBean data = (ResponseBean)msg.obj;
                    if("0000".equals(data.getCode())){
                        if(data.getRecord() != null && !"[]".equals(data.getRecord()) && !"[null]"
                                .equals(data.getRecord()) && !"".equals(data.getRecord())){
                            initTagsDatas(data.getRecord());
                        }
                    }
                }
            // 108: tag search response; an empty result offers to add the typed tag
            }else if(msg.what == 108){
                if(msg.obj != null){
                    ResponseBean data = (ResponseBean)msg.obj;
                    if("0000".equals(data.getCode())){
                        if(data.getRecord() != null && !"[]".equals(data.getRecord()) && !"[null]"
                                .equals(data.getRecord()) && !"".equals(data.getRecord())){
                            // searchPopWindow is only created when the notice area is tapped, so a
                            // search reply is expected to come after that tap.
                            searchPopWindow.setDatas(data.getRecord());
                        }else{
                            // Reads the box text when the reply arrives, which may be newer than
                            // the query that produced the empty result.
                            addTagStr = editText.getText().toString();
                            // Created once and then reused; later empty replies only relabel it.
                            if(searchAddPopWindow == null){
                                searchAddPopWindow = new SearchAddPopWindow(addTagStr,SearchTagActivity.this,rootViewRl,handler);
                            }
                            if(searchAddPopWindow.isShowing()){
                                searchAddPopWindow.updateTag(addTagStr);
                            }else{
                                searchAddPopWindow.showPopWindow(editText);
                                // Calling updateTag after showing covers a window that was built
                                // earlier with an older string.
                                searchAddPopWindow.updateTag(addTagStr);
                            }
                            noEtTv.setText(sfCancel);
                        }
                    }
                }
            }else if(msg.what == StaticIntegerFlags.SearchTag_flag.flag){
                // The cap is checked before adding. With three tags a fourth is accepted; with
                // four, the tap is refused with a toast. Duplicate names are not checked.
                if(addTagList.size() < 4) {
                    Gambit gambit = (Gambit) msg.obj;
                    addTagList.add(gambit);
                    StringBuilder tagsBuilder = new StringBuilder();
                    for (int i=0;i<addTagList.size();i++){
                        tagsBuilder.append(addTagList.get(i).getGambitName() + "   ");
                    }
                    WidgetUtils widgetUtils = new WidgetUtils();
                    // Passes the handler and SearchTag_Delflag so the rendered tags can report
                    // removals, which the branch below handles.
                    widgetUtils.setTags(SearchTagActivity.this, selTagTv, addTagList, handler,StaticIntegerFlags.SearchTag_Delflag.flag);

                    Toast.makeText(SearchTagActivity.this, "标签添加成功", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(SearchTagActivity.this, "最多允许添加4个标签", Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not the add succeeded. Clearing the box next triggers
                // afterTextChanged with empty text, which also closes popups and resets the label.
                dismissAllPop();

                noEtTv.setText(sfOk);
                editText.setText("");

            }else if(msg.what == StaticIntegerFlags.SearchTag_Delflag.flag){
                Gambit gambit = (Gambit) msg.obj;
                if(addTagList != null){
                    // List.remove matches with equals, so which entry is removed depends on how
                    // Gambit defines equality.
                    addTagList.remove(gambit);
                }
                StringBuilder tagsBuilder = new StringBuilder();
                for (int i=0;i<addTagList.size();i++){
                    tagsBuilder.append(addTagList.get(i).getGambitName() + "   ");
                }
                WidgetUtils widgetUtils = new WidgetUtils();
                widgetUtils.setTags(SearchTagActivity.this, selTagTv, addTagList, handler,StaticIntegerFlags.SearchTag_Delflag.flag);
            }
            return false;
        }
    });

    @Override
    protected void onStart() {
        super.onStart();
        weakReference = new WeakReference<SearchTagActivity>(SearchTagActivity.this);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_tag_layout);
        // The list must be present: getParcelableArrayListExtra gives null when the extra is
        // absent, and initViews reads its size. Callers must always pass sfTaglist.
        addTagList = getIntent().getParcelableArrayListExtra(sfTaglist);
        netService = NetService.getInstance();
        initViews();
        initListeners();
        initDatas();

    }

    private void initViews(){
        editText = (EditText)findViewById(R.id.search_tag_edit);
        noEtIv = (ImageView)findViewById(R.id.search_tag_tvno);
        backIv = (ImageView)findViewById(R.id.search_tag_back);
        noEtTv = (TextView)findViewById(R.id.search_tag_control);
        recyclerView = (RecyclerView)findViewById(R.id.search_normal_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchTagNoticeRl = (RelativeLayout)findViewById(R.id.search_tag_rl3);
        rootViewRl = (RelativeLayout)findViewById(R.id.search_tag_rootview);
        selTagTv = (TextView)findViewById(R.id.search_normal_tags);
        // Draws the tags chosen earlier straight away, wired for removal like newly added ones.
        if(addTagList.size() > 0){
            WidgetUtils widgetUtils = new WidgetUtils();
            widgetUtils.setTags(this, selTagTv, addTagList, handler, StaticIntegerFlags.SearchTag_Delflag.flag);
        }
    }

    private void initListeners(){
        searchTagNoticeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTagNoticeRl.setVisibility(View.GONE);
                // A new search popup is built on every tap of the notice area. The box then takes
                // focus and the keyboard is raised so typing can start at once.
                searchPopWindow = new SearchPopWindow(SearchTagActivity.this,rootViewRl,handler);
                searchPopWindow.showPopWindow(editText);
                editText.setFocusable(true);
                editText.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are stripped before the check, so text made only of spaces counts as
                // empty. The query sent also has its spaces removed.
                String str = s.toString().replaceAll(" ", "");
                if(str != null && str.length() > 0){
                    // A page-1 request goes out on every edit, and each reply arrives as message
                    // 108.
                    netService.requestSearchPTagsData(handler,1,str,SearchTagActivity.this);
                    if(!searchPopWindow.isShowing()){
                        searchPopWindow.showPopWindow(editText);
                    }
                    noEtTv.setText(sfCancel);
                }else{
                    noEtTv.setText(sfOk);
                    if(searchPopWindow != null && searchPopWindow.isShowing()){
                        searchPopWindow.dismiss();
                    }
                    if(searchAddPopWindow != null && searchAddPopWindow.isShowing()){
                        searchAddPopWindow.dismiss();
                    }
                }
            }
        });

        noEtTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = noEtTv.getText().toString();
                // The label text is the button's state: sfCancel closes the popups, and anything
                // else confirms and finishes.
                if(sfCancel.equals(str)){
                    dismissAllPop();

                }else{
                    Intent intent = new Intent();
                    // Returns the same list object that came in, now carrying the additions and
                    // removals.
                    intent.putParcelableArrayListExtra(sfTaglist,addTagList);
                    setResult(RESULT_OK,intent);
                    finish();

                }
            }
        });
        noEtIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs the empty branch of afterTextChanged, which resets the
                // label and closes both popups.
                editText.setText("");
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initDatas(){
        // The reply comes back to the handler as message 107 and fills the popular-tag list.
        netService.requestPopularTagsData(handler,pageIndex,this);
    }

    private void initTagsDatas(String record){
        Gson gson = new GsonBuilder().create();
        popularTagList = gson.fromJson(record,new TypeToken<ArrayList<Gambit>>(){}.getType());

        // An empty parsed list keeps the list that is already shown.
        if(popularTagList.size() > 0){
            TagAdapter tagAdapter = new TagAdapter(this,popularTagList,handler);
            recyclerView.setAdapter(tagAdapter);
        }
    }

    /**
     * Either popup may be null or hidden, and each is dismissed only if showing, so this can be
     * called in any state.
     */
    private void dismissAllPop(){
        if(searchAddPopWindow != null &&  searchAddPopWindow.isShowing()){
            searchAddPopWindow.dismiss();
        }
        if(searchPopWindow != null && searchPopWindow.isShowing()){
            searchPopWindow.dismiss();
        }
    }
}
