/*
 * Converts DynamicNewsBean objects to and from rows of the dynamic-news table through the content
 * resolver, using the table's CONTENT_URI. insertNews writes one bean as ContentValues; both
 * quaryNews overloads read rows newest-first by _id and rebuild beans, the second restricted to
 * one receiving user and also filling the reply fields. clearNews deletes every row for a
 * receiving user. plusherTimer is stored as a decimal string and parsed back with Long.parseLong,
 * so the write and read sides must stay in step.
 */
package com.mimevio.provider.enginner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mimevio.bean.dynamic.DynamicNewsBean;
import com.mimevio.provider.DynamicNewsMetaData;

import java.util.ArrayList;
import java.util.List;

public class DynamicNewsEngine {

	public static void insertNews(Context context,DynamicNewsBean t){
		ContentValues values = new ContentValues();
		values.put("endText", t.getEndText());
		// Written as text, for example 1500 becomes "1500"; both queries read it back with
		// Long.parseLong.
		values.put("plusherTimer", String.valueOf(t.getPlusherTimer()));
		values.put("plushContent", t.getPlushContent());
		values.put("plushMethod", t.getPlushMethod());
		values.put("plusherName", t.getPlusherName());
		values.put("endPic", t.getEndPic());
		values.put("tipPic", t.getTipPic());
		values.put("receiveUserIds", t.getReceiveUserIds());
		values.put("dynamicId", t.getDynamicId());
		values.put("circleId", t.getCircleId());
		values.put("replyType", t.getReplyType());
		values.put("replyVal", t.getReplyVal());
		// The bean's reply user id is stored under the column name "replyId", which the second
		// quaryNews reads back into setReplyUserId.
		values.put("replyId", t.getReplyUserId());
		context.getContentResolver().insert(DynamicNewsMetaData.DynamicNewsTableMetaData.CONTENT_URI, values);
	}

	public static List<DynamicNewsBean> quaryNews(Context context){
		List<DynamicNewsBean> lists=new ArrayList<DynamicNewsBean>();
		// Reply columns are not requested here, so beans from this overload keep whatever reply
		// values a new DynamicNewsBean starts with.
		Cursor c=context.getContentResolver().query(DynamicNewsMetaData.DynamicNewsTableMetaData.CONTENT_URI, new String[]{
				"endText",
				"plusherTimer",
				"plushContent",
				"plushMethod",
				"plusherName",
				"endPic",
				"tipPic",
				"receiveUserIds",
				"dynamicId",
				"circleId"
		}, null, null , "_id desc");
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		c.moveToFirst();
		while(!c.isAfterLast())
		{
			
			DynamicNewsBean t=new DynamicNewsBean();
			t.setCircleId(c.getString(c.getColumnIndex("circleId")));
			
			t.setDynamicId(c.getString(c.getColumnIndex("dynamicId")));
			t.setEndPic(c.getString(c.getColumnIndex("endPic")));
			t.setEndText(c.getString(c.getColumnIndex("endText")));
			t.setPlushContent(c.getString(c.getColumnIndex("plushContent")));
			t.setPlusherName(c.getString(c.getColumnIndex("plusherName")));
			// A null or non-numeric stored value makes Long.parseLong throw NumberFormatException,
			// which leaves the loop before c.close is reached.
			t.setPlusherTimer(Long.parseLong(c.getString(c.getColumnIndex("plusherTimer"))));
			t.setPlushMethod(c.getString(c.getColumnIndex("plushMethod")));
			t.setReceiveUserIds(c.getString(c.getColumnIndex("receiveUserIds")));
			t.setTipPic(c.getString(c.getColumnIndex("tipPic")));
			
			lists.add(t);
			c.moveToNext();
		}
		c.close();
		return lists;
	}
	
	public static List<DynamicNewsBean> quaryNews(Context context,String userId){
		List<DynamicNewsBean> lists=new ArrayList<DynamicNewsBean>();
		// Matches rows whose receiveUserIds equals userId exactly, with the id bound as an
		// argument rather than written into the SQL.
		Cursor c=context.getContentResolver().query(DynamicNewsMetaData.DynamicNewsTableMetaData.CONTENT_URI, new String[]{
				"endText",
				"plusherTimer",
				"plushContent",
				"plushMethod",
				"plusherName",
				"endPic",
				"tipPic",
				"receiveUserIds",
				"dynamicId",
				"circleId",
				"replyType",
				"replyVal",
				"replyId"
		}, "receiveUserIds=?", new String[]{
				userId
		} , "_id desc");
		c.moveToFirst();
		while(!c.isAfterLast())
		{
			DynamicNewsBean t=new DynamicNewsBean();
			t.setReplyType(c.getString(c.getColumnIndex("replyType")));
			t.setReplyVal(c.getString(c.getColumnIndex("replyVal")));
			t.setCircleId(c.getString(c.getColumnIndex("circleId")));
			t.setDynamicId(c.getString(c.getColumnIndex("dynamicId")));
			t.setEndPic(c.getString(c.getColumnIndex("endPic")));
			t.setEndText(c.getString(c.getColumnIndex("endText")));
			t.setPlushContent(c.getString(c.getColumnIndex("plushContent")));
			t.setPlusherName(c.getString(c.getColumnIndex("plusherName")));
			// Parses the timer text written by insertNews; a value that is not a long throws here
			// as in the first overload.
			t.setPlusherTimer(Long.parseLong(c.getString(c.getColumnIndex("plusherTimer"))));
			t.setPlushMethod(c.getString(c.getColumnIndex("plushMethod")));
			t.setReceiveUserIds(c.getString(c.getColumnIndex("receiveUserIds")));
			t.setTipPic(c.getString(c.getColumnIndex("tipPic")));
			t.setReplyUserId(c.getString(c.getColumnIndex("replyId")));
			lists.add(t);
			c.moveToNext();
		}
		c.close();
		return lists;
	}
	
	/**
	 * Removes every row whose receiveUserIds equals userId exactly; the number of deleted rows is
	 * discarded.
	 */
	public static void clearNews(Context context,String userId){
		context.getContentResolver().delete(DynamicNewsMetaData.DynamicNewsTableMetaData.CONTENT_URI, "receiveUserIds=?", new String[]{
				userId
				
		});
	}
}
