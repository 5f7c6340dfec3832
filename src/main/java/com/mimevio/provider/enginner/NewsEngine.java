/*
 * Saves and lists local notices through one provider URI, with each row tagged by a type string.
 * insertNews writes a bean's subtitle and content under that type. querySystemNotice returns only
 * rows whose type matches exactly, mapping the two columns back onto the same bean fields in the
 * provider's default sort order.
 */
package com.mimevio.provider.enginner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mimevio.bean.news.NewsBean;
import com.mimevio.provider.NewsMetaData.NewsTableMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地通知（news），经由NewsProvider。
 */
public class NewsEngine {

	/** 保存一条newsType类的通知：标题存为newsSubTitle，内容存为newsName */
	public static void insertNews(Context context, NewsBean t, String newsType) {
		ContentValues values = new ContentValues();
		values.put(NewsTableMetaData.NEWS_SUB, t.getNewsSubTitle());
		values.put(NewsTableMetaData.NEWS_NAME, t.getNewsContent());
		values.put(NewsTableMetaData.NEWS_TYPE, newsType);
		context.getContentResolver().insert(NewsTableMetaData.CONTENT_URI, values);
	}

	/** 某类通知（例如"sysNotice"），新的在前；标题为newsSubTitle，内容为newsName */
	public static List<NewsBean> querySystemNotice(Context context, String newsType) {
		List<NewsBean> lists = new ArrayList<NewsBean>();
		Cursor c = context.getContentResolver().query(NewsTableMetaData.CONTENT_URI,
				new String[] { NewsTableMetaData.NEWS_NAME, NewsTableMetaData.NEWS_SUB },
				NewsTableMetaData.NEWS_TYPE + "=?", new String[] { newsType }, NewsTableMetaData.DEFAULT_SORT_ORDER);
		// When no notice has this type, the loop is skipped and the list is empty.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			NewsBean t = new NewsBean();
			t.setNewsSubTitle(c.getString(c.getColumnIndex(NewsTableMetaData.NEWS_SUB)));
			t.setNewsContent(c.getString(c.getColumnIndex(NewsTableMetaData.NEWS_NAME)));
			lists.add(t);
			c.moveToNext();
		}
		c.close();
		return lists;
	}
}
