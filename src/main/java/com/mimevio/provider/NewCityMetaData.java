/*
 * Names the newCity table, its authority, content uri, MIME types, default order and columns for
 * NewCityProvider, and builds the SQL creating it with an autoincrement _id and five text columns.
 * The VARCHAR2 types get TEXT affinity in SQLite, so their lengths are not enforced.
 */
package com.mimevio.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class NewCityMetaData {
	
	public NewCityMetaData() {}
	public static final String AUTHORIY = "com.evrelor.hy.provider.NewCityProvider";
	public static final int DATABASE_VERSION = 1;
	
	public static final class NewCityTableMetaData implements BaseColumns{
		
		private NewCityTableMetaData(){}
		
		public static final String TABLE_NAME = "newCity";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORIY+"/"+TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.firstprovider.newCity";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.firstprovider.newCity";
		//默认的排序方式
		public static final String DEFAULT_SORT_ORDER ="_id desc";
		//城市名
		public static final String CITY_NAME = "cityName";
		//城市编码
		public static final String CITY_CODE = "cityCode";
		//父级城市编码
		public static final String CITY_PROVICE_CODE = "provinceCode";
		//城市首字母
		public static final String CITY_FIRST_LETTER = "firstLitter";	
		//所辖的区域集合
		public static final String CITY_AREA = "areas";	
		
		//table的创建
		public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ("+_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+CITY_NAME+" VARCHAR2(100),"
		+CITY_CODE+" VARCHAR2(10),"+CITY_PROVICE_CODE+" VARCHAR2(10),"+CITY_FIRST_LETTER+" VARCHAR2(10),"+CITY_AREA+" TEXT"+");";
		
	}
	
}
