package com.evrelor.hy.bean;

/**
 * 动态上的图片
 */
public class CircleDynamicPhoto extends DynamicPhotoBrief {
}
