/*
 * Shows the first page of a circle's activity feed in a list. onCreate sends a single request for
 * page 1 with 10 items, for the circle named by the "qId" intent extra. The reply returns to
 * handleMessage as message 52. A successful record is parsed by initResponseDatas into
 * actionDatas, whose entries differ by whether a publishing user and a reply target are present.
 * refreshUI then appends those entries to the list adapter.
 */
package com.mimevio.activity.dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.adapter.community.ActionCommunityAdapter;
import com.mimevio.bean.dynamic.DynamicBean;
import com.mimevio.bean.dynamic.PublishUser;
import com.mimevio.bean.dynamic.Reply2User;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFragment extends Activity implements Handler.Callback {


	private ListView listview;
	/**
	 * Rebuilt on every parsed reply. Before the first reply it is null, and that null is what the
	 * adapter is given in onCreate.
	 */
	private List<DynamicBean> actionDatas;
	private ActionCommunityAdapter adapter;
	
	@Override
	public void onResume() {
	  super.onResume();
	  // 统计页面，"DynamicFragment" 为页面名称
	  MobclickAgent.onPageStart("DynamicFragment");
	  MobclickAgent.onResume(this);
	}

	@Override
	 public void onPause() {
	     super.onPause();
	     MobclickAgent.onPageEnd("DynamicFragment");
	     MobclickAgent.onPause(this);
	     }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_layout);
		listview = (ListView) findViewById(R.id.mqAction);
		adapter = new ActionCommunityAdapter(DynamicFragment.this, actionDatas);
		listview.setAdapter(adapter);
		String string = getIntent().getStringExtra("qId");
		// The page index and page size go out as the strings "1" and "10", not as numbers.
		loadDynamic(string, "1", "10");
	}

	/**
	 * 获取圈动态
	 */
	private void loadDynamic(String qId,String index,String count) {
		RequestBean requestBean = new RequestBean();
		JSONObject input = new JSONObject();
		try {
			input.put("circleId", qId).put("pageIndex", index)
					.put("pageSize", count);
			requestBean.setData(input);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestBean.setServiceURL(Const.Q_DYNIMIC);
		requestBean.setUserId(UserHelper.getUserId(this));
		// The 52 is the msg.what value that handleMessage matches to this request.
		RequestFromService task = new RequestFromService(this,
				requestBean, 52);
		task.execute();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 52:
			ResponseBean bean = (ResponseBean) msg.obj;
			if (bean == null) {
				Toast.makeText(this,
						getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
				return false;
			}
			// "0000" means success. A null record shows the no-data toast and a parse failure
			// shows the parse-error toast; in both cases refreshUI is skipped.
			if ("0000".equals(bean.getCode())) {
				try {
					if (bean.getRecord() != null) {
						initResponseDatas(bean.getRecord());
						refreshUI();
					} else {
						Toast.makeText(
								DynamicFragment.this,
								getResources().getString(
										R.string.respose_no_datas),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(
							DynamicFragment.this,
							getResources().getString(
									R.string.json_purse_error_tip),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * 
	 * [解析获取到的数据]
	 * @param record
	 * @throws JSONException
	 */
	private void initResponseDatas(String record) throws JSONException {
		// A new list is made even for an empty record, so an empty record or "[]" leaves
		// actionDatas empty and refreshUI appends nothing.
		actionDatas = new ArrayList<DynamicBean>();
		if (!TextUtils.isEmpty(record)) {
			JSONArray result = new JSONArray(record);
			if (result.length() > 0) {
				for (int i = 0, j = result.length(); i < j; i++) {
					JSONObject jsonobj = result.getJSONObject(i);
					DynamicBean info = new DynamicBean();
					// Both user fields are read as strings. For a JSON null, org.json returns the
					// text "null", and the branches below compare against that text; a missing key
					// throws JSONException instead.
					String publiushUser = jsonobj.getString("publishUser");
					String reply2User = jsonobj.getString("reply2User");
					info.setDynamicId(jsonobj.getString("dynamicId"));
					// Branch choice: a null publishUser gives an item with only circle id,
					// content, time and praise count. A publisher with a non-null reply2User reads
					// the alias and id of both users. A publisher with a null reply2User also
					// reads the publisher's imgUrl. For example,
					// {"publishUser":null,"reply2User":null,...} takes the first branch.
					if ("null".equals(publiushUser)) {//无到人无回复
						info.setCircleId(jsonobj.getString("circleId"));
						info.setContent(jsonobj.getString("content"));
						// createTime is read as a long, so a non-numeric value throws and the
						// whole reply is dropped.
						info.setCreateTime(jsonobj.getLong("createTime"));
						info.setPraiseCount(jsonobj.getString("praiseCount"));
					}else if(!"null".equals(reply2User)){//有到人有回复
						PublishUser publiushUse = new PublishUser();
						Reply2User reply2Use = new Reply2User();
						JSONObject publuserinfo = new JSONObject(publiushUser);
						JSONObject reply2userinfo = new JSONObject(reply2User);
						publiushUse.setUserAlias(publuserinfo.getString("userAlias"));
						// The publisher's userId is read as an int, while the reply user's id is
						// read as a string. A publisher id that is not numeric throws
						// JSONException.
						publiushUse.setUserId(publuserinfo.getInt("userId"));
						info.setPublishUser(publiushUse);
						reply2Use.setUserAlias(reply2userinfo.getString("userAlias"));
						reply2Use.setUserId(reply2userinfo.getString("userId"));
						info.setCircleId(jsonobj.getString("circleId"));
						info.setContent(jsonobj.getString("content"));
						info.setCreateTime(jsonobj.getLong("createTime"));
						info.setPraiseCount(jsonobj.getString("praiseCount"));
					}else{//有到人无回复
						PublishUser publiushUse = new PublishUser();
						JSONObject publuserinfo = new JSONObject(publiushUser);
						publiushUse.setImgUrl(publuserinfo.getString("imgUrl"));
						publiushUse.setUserAlias(publuserinfo.getString("userAlias"));
						publiushUse.setUserId(publuserinfo.getInt("userId"));
						info.setPublishUser(publiushUse);
						info.setCircleId(jsonobj.getString("circleId"));
						info.setContent(jsonobj.getString("content"));
						info.setCreateTime(jsonobj.getLong("createTime"));
						info.setPraiseCount(jsonobj.getString("praiseCount"));
					}
					actionDatas.add(info);
				}
			}
		}
	}

	/**
	 * [刷新动态的UI]
	 */
	private void refreshUI() {
		// Appends instead of replacing, so items already in the adapter stay ahead of the new
		// ones.
		adapter.addDatas(actionDatas);
		adapter.notifyDataSetChanged();
	}
}
