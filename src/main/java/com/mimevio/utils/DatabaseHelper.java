/*
 * Builds and maintains the app's local SQLite database through Android's SQLiteOpenHelper. Android
 * calls onCreate the first time the database file is opened, and it creates eleven tables there.
 * Android calls onUpgrade when the stored schema version is lower than VERSION. That method drops
 * the same eleven tables and runs onCreate again, so every stored row is lost. Most columns are
 * declared VARCHAR2. SQLite gives these TEXT affinity and does not enforce the length in brackets.
 */
package com.mimevio.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "User_db";//数据库名
    /**
     * Raising this number makes every existing install run onUpgrade on its next open, which wipes
     * all local data.
     */
    private final static int VERSION = 1;//版本号
    
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Province rows. The citys column is plain TEXT, and its layout is up to the code that
        // writes it.
        String area_sql = "CREATE TABLE area (" +
        		"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"provinceName VARCHAR2(100)," +
        		"provinceCode VARCHAR2(10)," +
        		"firstLitter VARCHAR2(10)," +
        		"citys TEXT);";
        db.execSQL(area_sql);
        
        // The city and newCity tables have identical columns. A column change meant for both must
        // be made in each definition.
        String city_sql = "CREATE TABLE city (" +
        		"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"cityName VARCHAR2(100)," +
        		"cityCode VARCHAR2(10)," +
        		"provinceCode VARCHAR2(10)," +
        		"firstLitter VARCHAR2(10)," +
        		"areas TEXT);";
        db.execSQL(city_sql);
        
        String area2_sql = "CREATE TABLE area2 (" +
        		"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"areaName VARCHAR2(100)," +
        		"areaCode VARCHAR2(10)," +
        		"cityCode VARCHAR2(10));";
        db.execSQL(area2_sql);
        
        // Each column name and its type are split across neighbouring string pieces. The trailing
        // spaces inside the pieces keep a name from merging with the next type, so keep them when
        // editing.
        String news_sql = "CREATE TABLE news (" +
        		"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        		"newsName VARCHAR2(10), " +
        		"imageURL TEXT, newsSubTitle " +
        		"VARCHAR2(100), newsType " +
        		"VARCHAR2(10), circleId " +
        		"VARCHAR2(10), applyUserId " +
        		"VARCHAR2(10), receiveUserIds " +
        		"VARCHAR2(10), isRead " +
        		"VARCHAR2(5));";
        db.execSQL(news_sql);
        
        
        String newCity_sql = "CREATE TABLE newCity (" +
        		"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"cityName VARCHAR2(100)," +
        		"cityCode VARCHAR2(10)," +
        		"provinceCode VARCHAR2(10)," +
        		"firstLitter VARCHAR2(10)," +
        		"areas TEXT);";
        db.execSQL(newCity_sql);
        
        /** 上次搜索记录**/
        String actSearchHistory_sql = "CREATE TABLE actSearchHistory (" +
        		"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"name VARCHAR2(100));";
        // Each search entry is stored as one name row. The _id value from AUTOINCREMENT keeps
        // rising in insertion order.
        db.execSQL(actSearchHistory_sql);
        
        /** 动态信息**/
        String Dynamictable = "CREATE TABLE dNews (" +
        		"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"endText VARCHAR2(100)," +//最新内容结尾文本
        		"plusherTimer VARCHAR2(50)," +//发布时间
        		"plushContent TEXT," +//发布内容
        		"plushMethod VARCHAR2(50)," +//发布方式
        		"plusherName VARCHAR2(100)," +//发布人名称
        		"endPic TEXT," +//末尾记录图片
        		"tipPic TEXT," +//标签签名
        		"receiveUserIds VARCHAR2(100)," +//目标人的消息
        		"dynamicId VARCHAR2(100)," +//动态ID
        		"circleId VARCHAR2(100)," +//圈子ID
        		"replyType VARCHAR2(20)," +//回复类型
        		"replyId VARCHAR2(20)," +//回复ID
        		"replyVal VARCHAR2(20));";//回复内容
        // Dynamictable is only logged. The table is created from the separate literal on the next
        // line, which has the same columns, so a change to one string does not affect the other.
        Log.d("test", "Dynamictable = "+Dynamictable);
        db.execSQL("CREATE TABLE dNews (" +
        		"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"endText VARCHAR2(100)," +
        		"plusherTimer VARCHAR2(50)," +
        		"plushContent TEXT," +
        		"plushMethod VARCHAR2(50)," +
        		"plusherName VARCHAR2(100)," +
        		"endPic TEXT," +
        		"tipPic TEXT," +
        		"receiveUserIds VARCHAR2(100)," +
        		"dynamicId VARCHAR2(100)," +
        		"circleId VARCHAR2(100)," +
        		"replyType VARCHAR2(20)," +
        		"replyId VARCHAR2(20)," +
        		"replyVal VARCHAR2(20));");
       
        
        /** 荧幕**/
        String lighter = "CREATE TABLE lighter (" +
        		"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"content TEXT);";
        // The lighter, address, lable and subject tables share one layout: an id plus a single
        // TEXT content column.
        db.execSQL(lighter);
        
        /** 地址**/
        String address = "CREATE TABLE address (" +
        		"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"content TEXT);";
        db.execSQL(address);
        /** 标签**/
        String lable = "CREATE TABLE lable (" +
        		"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"content TEXT);";
        db.execSQL(lable);
        /** 主题**/
        String subject = "CREATE TABLE subject (" +
        		"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"content TEXT);";
        db.execSQL(subject);
    }
 
    /**
     * The version numbers are ignored, so every upgrade path rebuilds from scratch. IF EXISTS lets
     * a drop pass when its table is missing. The tables have no foreign keys, so the drop order
     * does not matter.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	db.execSQL("DROP TABLE IF EXISTS area");
    	db.execSQL("DROP TABLE IF EXISTS city");
    	db.execSQL("DROP TABLE IF EXISTS news");
    	db.execSQL("DROP TABLE IF EXISTS newCity");
    	db.execSQL("DROP TABLE IF EXISTS actSearchHistory");
    	db.execSQL("DROP TABLE IF EXISTS dNews");
    	db.execSQL("DROP TABLE IF EXISTS lighter");
    	db.execSQL("DROP TABLE IF EXISTS lable");
    	db.execSQL("DROP TABLE IF EXISTS address");
    	db.execSQL("DROP TABLE IF EXISTS subject");
    	db.execSQL("DROP TABLE IF EXISTS area2");
        // This must come after all the drops. Otherwise each CREATE TABLE in onCreate fails
        // because its table still exists.
        onCreate(db);
    }
}
