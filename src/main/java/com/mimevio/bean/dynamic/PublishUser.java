package com.mimevio.bean.dynamic;

import com.evrelor.hy.bean.UserSnapshoot;

/**
 * 发布用户
 */
public class PublishUser extends UserSnapshoot {
}
