package com.mimevio.bean.dynamic;

/**
 * 找到高亮(打码)的用户
 */
public class LightUser extends DynamicReplyerBean {
}
