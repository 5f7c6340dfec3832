package com.txr.ext.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stand-in for com.txr.ext.json.JsonConverterFacade (no registry serves it): hands on to Gson.
 */
public class JsonConverterFacade {

	/** 把 JSON 数组转换成 clazz 对象的列表 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> convertFastObjectList(String json, Class<T> clazz) {
		return (List<T>) new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}
}
