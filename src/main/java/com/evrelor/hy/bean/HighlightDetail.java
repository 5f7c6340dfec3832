package com.evrelor.hy.bean;

/**
 * 动态的高亮(打码)
 */
public class HighlightDetail extends HighLightBean {
}
