package com.mimevio.bean.dynamic;

/**
 * 被回复的用户
 */
public class DynamicReplyToUser extends DynamicReplyerBean {
}
