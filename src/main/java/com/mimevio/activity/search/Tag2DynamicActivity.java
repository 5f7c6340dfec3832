/*
 * Loads and shows the dynamics (posts) for one tag, whose name and id arrive as the Intent extras
 * "tagName" and "tagId". The posts appear as a grid, or as a pull-to-refresh list when the
 * checkbox is checked. A request carries the page index, page size and tag id and goes to
 * RequestFromService with id code 202. handleMessage sends messages with that code to
 * processResponse, which parses the JSON record into DynamicBean objects and calls refreshUI or
 * renderNull. Both adapters share the single dynamics list, and the paging fields currReqPageIndex
 * and hasMoreData are shared by refresh, load-more, the view toggle and response handling.
 */
package com.mimevio.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.HighLightBean;
import com.mimevio.adapter.community.ActionCommunityAdapter;
import com.mimevio.bean.dynamic.DynamicBean;
import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.bean.dynamic.DynamicPhotos;
import com.mimevio.bean.dynamic.DynamicPriseBean;
import com.mimevio.bean.dynamic.LightUser;
import com.mimevio.bean.dynamic.PublishUser;
import com.mimevio.bean.dynamic.SyncCircleBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.images.utils.DynamicImageAdapter;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.listview.IXListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>功能描述：</b> 标签动态信息 <br/>
 */
public class Tag2DynamicActivity extends Activity implements View.OnClickListener,
        IXListView.IXListViewListener, Handler.Callback {
    /**
     * 每页展示动态数据
     */
    private static final int PAGE_SIZE = 10;

    private View back;
    private TextView tvTitle;

    private IXListView lvDynamicList;
    private GridView gvDynamicGrid;
    private CheckBox cbViewSwitch;

    private DynamicImageAdapter dynamicGridAdapter;
    private ActionCommunityAdapter dynamicListAdapter;

    /**
     * Both adapters hold this same list, so clearing or adding here changes what the grid and the
     * list show once they are notified.
     */
    private List<DynamicBean> dynamics = new ArrayList<DynamicBean>();
    private View noDataViewer;
    /**
     * One-based page number sent as pageIndex. It is set back to 1 on refresh or view toggle,
     * raised by onLoadMore, and lowered again when that page's request fails.
     */
    private int currReqPageIndex = 1;
    /**
     * True when the last page came back full (PAGE_SIZE items), which means another page may
     * exist.
     */
    private boolean hasMoreData = true;
    /**
     * Read from the Intent with a default of 0; any value at or below zero skips the request and
     * shows the empty view.
     */
    private int tagId;

    /**
     * False shows the grid and true shows the list; it follows the checkbox.
     */
    private boolean isListView = false;


    /**
     * initComponent must run first because renderNull and registerListener use the views it finds.
     * Adapters are attached before loadData so the response's notifications reach them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_2_dynamic_layout);
        initComponent();
        renderNull();
        registerListener();
        registerAdapter();
        Intent i = getIntent();
        // If the extra is missing, getStringExtra returns null and string concatenation shows the
        // title as "#null".
        tvTitle.setText("#" + i.getStringExtra("tagName"));
        tagId = i.getIntExtra("tagId", 0);
        loadData();
    }

    private void initComponent() {
        back = findViewById(R.id.back);
        tvTitle = (TextView) findViewById(R.id.title);
        cbViewSwitch = (CheckBox) findViewById(R.id.cb_view_switch);
        // Unchecked at start, which matches isListView being false, so the grid shows first.
        cbViewSwitch.setChecked(false);
        gvDynamicGrid = (GridView) findViewById(R.id.gv_dynamic_view);
        lvDynamicList = (IXListView) findViewById(R.id.dynamic_list);
        noDataViewer = findViewById(R.id.no_data_view);
    }

    /**
     *  监听类
     */
    private void registerListener() {
        back.setOnClickListener(this);
        lvDynamicList.setPullLoadEnable(true);
        lvDynamicList.setXListViewListener(this);
        cbViewSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean arg1) {
                        // A checked box means list mode. The data is then reloaded from page 1 so
                        // the newly shown view is filled by the response.
                        isListView = arg1;
                        // 切换的时候刷新列表
                        currReqPageIndex = 1;
                        dynamics.clear();
                        loadData();
                    }
                });
    }

    private void registerAdapter() {
        // Passing the same dynamics list to both adapters is what lets one fetch feed either view.
        dynamicListAdapter = new ActionCommunityAdapter(
                Tag2DynamicActivity.this, dynamics);
        lvDynamicList.setAdapter(dynamicListAdapter);
        dynamicGridAdapter = new DynamicImageAdapter(
                Tag2DynamicActivity.this, dynamics);
        gvDynamicGrid.setAdapter(dynamicGridAdapter);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Returns RESULT_OK with an empty Intent to the caller before closing.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
    }

    /**
     * 请求服务端数据
     */
    private void loadData() {
        // With no valid tag there is nothing to query, so the empty view is shown and no request
        // is sent.
        if (tagId <= 0) {
            renderNull();
        } else {
            // Re-enables the load-more footer, because refreshUI turns it off after a short last
            // page.
            lvDynamicList.setPullLoadEnable(true);
            RequestBean item = new RequestBean();
            String userId = UserHelper.getUserId(this);
            try {
                // For page 2 the payload is {"pageIndex":2,"pageSize":10,"searchTagId":tagId}.
                item.setData(new JSONObject().put("pageIndex", currReqPageIndex)
                        .put("pageSize", PAGE_SIZE).put("searchTagId", tagId));
            } catch (JSONException e) {
                // If building the JSON fails, a progress dialog is dismissed, a toast is shown and
                // nothing is sent.
                ProgressDialogUtil.dismissProgressDialog();
                Toast.makeText(this, "请求的数据包装失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // 202 is the id code that handleMessage matches to route the result to
            // processResponse.
            loadData(item, userId, Const.SEARCH_DYNAMIC_BY_TAG_URL, 202);
        }
    }

    /**
     * 请求真实数据
     */
    private void loadData(RequestBean item, String userId, String url, int idCode) {
        item.setServiceURL(url);
        item.setUserId(userId);
        RequestFromService service = new RequestFromService(this, item, idCode);
        service.execute();
    }

    @Override
    /**
     * 下拉刷新
     */
    public void onRefresh() {
        // Clears the rows and notifies the list adapter at once so old rows vanish, then makes the
        // list visible. refreshUI later picks the grid or the list from isListView.
        currReqPageIndex = 1;
        dynamics.clear();
        dynamicListAdapter.notifyDataSetChanged();
        noDataViewer.setVisibility(View.GONE);
        lvDynamicList.setVisibility(View.VISIBLE);
        lvDynamicList.setRefreshTime("刚刚");
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page number rises before the request. When the last page was short, only the footer
        // spinner is stopped.
        if (hasMoreData) {
            currReqPageIndex = currReqPageIndex + 1;
            loadData();
        } else {
            lvDynamicList.stopLoadMore();
        }
    }


    /**
     *  动态数据请求
     */
    public boolean handleMessage(Message msg) {
        // Only what == 202 is handled. Returning false lets the Handler's own handleMessage run as
        // well, per the Handler.Callback contract.
        switch (msg.what) {
            case 202:
                processResponse(msg.obj);
                break;
        }
        return false;
    }

    private void processResponse(Object resData) {
        // Both indicators stop whatever triggered the request, refresh or load-more.
        lvDynamicList.stopRefresh();
        lvDynamicList.stopLoadMore();
        ResponseBean data = (ResponseBean) resData;
        if (data == null) {
            // Rolls the page back so the next load-more asks again for the page that failed. For
            // example, a failed page 3 returns to 2, and the next onLoadMore requests 3.
            if (currReqPageIndex > 1) {
                currReqPageIndex = currReqPageIndex - 1;
            }
            renderNull();
        } else {
            // "0000" is treated as success; any other code shows the server message and keeps the
            // rows already shown.
            if ("0000".equals(data.getCode())) { // 直接更新 UI
                try {
                    // A success with an empty record string counts as no data.
                    if (!TextUtils.isEmpty(data.getRecord())) {
                        extractBusinessData(data.getRecord());
                    } else {
                        renderNull();
                    }
                } catch (JSONException e) {
                    // On a parse failure the page index is not rolled back, unlike the null and
                    // error-code paths.
                    e.printStackTrace();
                    renderNull();
                }
            } else {
                if (currReqPageIndex > 1) {
                    currReqPageIndex = currReqPageIndex - 1;
                }
                Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void extractBusinessData(String record) throws JSONException {
        JSONArray jsonData = new JSONArray(record);
        // 10 items gives true and 7 gives false. A full final page is followed by a load that
        // returns 0 items, which is handled by the empty-array branch below.
        hasMoreData = jsonData.length() < PAGE_SIZE ? false : true;

        // Page 1 replaces the list; later pages append to it.
        if (currReqPageIndex <= 1) {
            dynamics.clear();
        }
        JSONArray jsonArray = new JSONArray(record);

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                DynamicBean item = new DynamicBean();
                // All six extractors read the same JSON object. A JSONException from any of them
                // stops this loop and reaches processResponse, which shows the empty view.
                extractPublishUser(item, jsonArray.getJSONObject(i));
                extractDyanmicPhoto(item, jsonArray.getJSONObject(i));
                extractDyanmicBase(item, jsonArray.getJSONObject(i));
                extractDyanmicPraise(item, jsonArray.getJSONObject(i));
                extractDyanmicSyncCircle(item, jsonArray.getJSONObject(i));
                extractDyanmicTagAndLight(item, jsonArray.getJSONObject(i));
                dynamics.add(item);
            }
            if (dynamics.size() > 0) {
                refreshUI();
            } else {
                renderNull();
            }
        } else if (dynamics.size() > 0) {
            // An empty later page keeps the rows already loaded and ends "load more".
            refreshUI();
        } else {
            // An empty first page, with no earlier rows, shows the empty view.
            renderNull();
        }
    }

    private void extractPublishUser(DynamicBean item, JSONObject jsonItem) throws JSONException {
        // getString turns a JSON null into the text "null", so that literal marks an absent
        // publisher; a missing key throws instead.
        String publishUser = jsonItem.getString("publishUser");
        if (!"null".equals(publishUser)) {
            PublishUser pUser = new PublishUser();
            JSONObject pJson = new JSONObject(publishUser);
            pUser.setUserAlias(pJson.getString("userAlias"));
            pUser.setUserId(pJson.getInt("userId"));
            pUser.setImgUrl(pJson.getString("imgUrl"));
            item.setPublishUser(pUser);
        }
    }

    private void extractDyanmicPhoto(DynamicBean item, JSONObject jsonItem) throws JSONException {
        String photoStr = jsonItem.getString("dynamicPhotos");
        // An empty or "null" photo field, or an empty array, leaves the item's photos unset rather
        // than an empty list.
        if (!TextUtils.isEmpty(photoStr) && !"null".equals(photoStr)) {
            JSONArray photoArr = new JSONArray(photoStr);
            if (photoArr != null && photoArr.length() > 0) {
                List<DynamicPhotos> photos = new ArrayList<DynamicPhotos>();
                for (int i = 0; i < photoArr.length(); i++) {
                    JSONObject photoItem = photoArr.getJSONObject(i);
                    DynamicPhotos photoBean = new DynamicPhotos();
                    photoBean.setId(photoItem.getString("id"));
                    photoBean.setPhotoUrl(photoItem.getString("photoUrl"));
                    photos.add(photoBean);
                }
                item.setDynamicPhotos(photos);
            }
        }
    }

    private void extractDyanmicBase(DynamicBean item, JSONObject jsonItem) throws JSONException {
        // The counts are kept as strings; only createTime is read as a long.
        item.setSyncCircleCount(jsonItem.getString("syncCircleCount"));
        item.setCommentCount(jsonItem.getString("commentCount"));
        item.setCreateTime(jsonItem.getLong("createTime"));
        item.setContent(jsonItem.getString("content"));
        item.setDynamicId(jsonItem.getString("dynamicId"));
        item.setPraiseCount(jsonItem.getString("praiseCount"));
        item.setLocation(jsonItem.getString("location"));
    }

    private void extractDyanmicPraise(DynamicBean item, JSONObject jsonItem) throws JSONException {
        String praiseStr = jsonItem.getString("praises");
        // Skips the textual forms of no praises: empty, "null", "[]" and "[null]".
        if (!TextUtils.isEmpty(praiseStr) && !"[null]".equals(praiseStr) && !"[]".equals(praiseStr) && !"null".equals(praiseStr)) {
            JSONArray praisesArray = new JSONArray(praiseStr);
            if (praisesArray.length() > 0) {
                List<DynamicPriseBean> prisePersons = new ArrayList<DynamicPriseBean>();
                for (int i = 0; i < praisesArray.length(); i++) {
                    JSONObject praiseJson = praisesArray.getJSONObject(i);
                    // Entries whose replyUser is empty or null-like are skipped. The list is still
                    // set even if every entry was skipped and it ends up empty.
                    if (!TextUtils.isEmpty(praiseJson.getString("replyUser")) && !"[null]".equals(praiseJson.getString("replyUser")) && !"null".equals(praiseJson.getString("replyUser"))) {
                        JSONObject priserJson = new JSONObject(praiseJson.getString("replyUser"));
                        DynamicPriseBean dItem = new DynamicPriseBean();
                        dItem.setUserAlias(priserJson.getString("userAlias"));
                        dItem.setUserId(priserJson.getString("userId"));
                        dItem.setReplyType(praiseJson.getString("replyType"));
                        prisePersons.add(dItem);
                    }

                }
                item.setPrisePersons(prisePersons);
            }
        }
    }

    private void extractDyanmicTagAndLight(DynamicBean item, JSONObject jsonItem) throws JSONException {
        // The catch-all covers a missing tags key and non-numeric coordinates. lables is set only
        // after the whole loop, so an error partway leaves the item without labels while highlight
        // parsing still runs.
        try {
            String tags = jsonItem.getString("tags");
            if (!TextUtils.isEmpty(tags) && !"[]".equals(tags) && !"[null]".equals(tags)) {
                List<DynamicLableBean> lables = new ArrayList<DynamicLableBean>();
                JSONArray tagsArray = new JSONArray(tags);
                if (tagsArray.length() > 0) {
                    int jj = tagsArray.length();
                    for (int ii = 0; ii < jj; ii++) {
                        JSONObject jsonTagItem = tagsArray.getJSONObject(ii);
                        DynamicLableBean itemlaben = new DynamicLableBean();
                        itemlaben.setId(jsonTagItem.getString("id"));
                        // Coordinates come as strings and are parsed to doubles.
                        itemlaben.setLeft(Double.parseDouble(jsonTagItem.getString("locationX")));
                        itemlaben.setName(jsonTagItem.getString("tagName"));
                        itemlaben.setTop(Double.parseDouble(jsonTagItem.getString("locationY")));
                        lables.add(itemlaben);
                    }
                    item.setLables(lables);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The highlight is read outside the try, so a missing key or malformed object here throws
        // a JSONException up to processResponse.
        String highlight = jsonItem.getString("highlight");
        if (!"null".equals(highlight)) {
            HighLightBean hLightBean = new HighLightBean();
            JSONObject hJson = new JSONObject(highlight);
            String lightUseArrayr = hJson.getString("lightUser");
            if (!"null".equals(lightUseArrayr)) {
                LightUser lightUser = new LightUser();
                JSONObject lUser = new JSONObject(lightUseArrayr);
                lightUser.setUserId(lUser.getString("userId"));
                lightUser.setImgUrl(lUser.getString("imgUrl"));
                lightUser.setUserAlias(lUser.getString("userAlias"));
                hLightBean.setLightUser(lightUser);
            }
            // The id is parsed from a string to an int, and the coordinates to floats.
            hLightBean.setId(Integer.parseInt(hJson.getString("id")));
            hLightBean.setLocationX(Float.parseFloat(hJson
                    .getString("locationX")));
            hLightBean.setHighlight(hJson.getString("highlight"));
            hLightBean.setLocationY(Float.parseFloat(hJson
                    .getString("locationY")));
            item.setHighlight(hLightBean);
        }
    }

    private void extractDyanmicSyncCircle(DynamicBean item, JSONObject jsonItem) throws JSONException {
        String syncCircleStr = jsonItem.getString("syncCircles");
        // Uses the same empty and null-like filter as the praises field.
        if (!TextUtils.isEmpty(syncCircleStr) && !"[null]".equals(syncCircleStr) && !"[]".equals(syncCircleStr) && !"null".equals(syncCircleStr)) {
            JSONArray synCircleStr = new JSONArray(syncCircleStr);
            if (synCircleStr.length() > 0) {
                List<SyncCircleBean> prisePersons = new ArrayList<SyncCircleBean>();
                int w = synCircleStr.length();
                for (int q = 0; q < w; q++) {
                    JSONObject praiseJson = synCircleStr.getJSONObject(q);
                    SyncCircleBean dItem = new SyncCircleBean();
                    dItem.setCircleName(praiseJson.getString("circleName"));
                    dItem.setId(praiseJson.getString("id"));
                    dItem.setLogoPhotoUrl(praiseJson.getString("logoPhotoUrl"));
                    prisePersons.add(dItem);
                    item.setSyncCircles(prisePersons);
                }
            }
        }
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        // Turns off load-more after a short page; loadData turns it back on for the next request.
        if (!hasMoreData) {
            lvDynamicList.setPullLoadEnable(false);
        }
        noDataViewer.setVisibility(View.GONE);
        // Only the adapter of the visible view is notified. The hidden one catches up when a
        // toggle reloads the data and the response arrives.
        if (isListView) {
            gvDynamicGrid.setVisibility(View.GONE);
            lvDynamicList.setVisibility(View.VISIBLE);
            dynamicListAdapter.notifyDataSetChanged();
        } else {
            gvDynamicGrid.setVisibility(View.VISIBLE);
            lvDynamicList.setVisibility(View.GONE);
            dynamicGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询的数据为空或者请求失败时渲染空界面
     */
    private void renderNull() {
        // Hides both data views whatever the current mode, so the empty view takes their place.
        noDataViewer.setVisibility(View.VISIBLE);
        lvDynamicList.setVisibility(View.GONE);
        gvDynamicGrid.setVisibility(View.GONE);
    }

}
