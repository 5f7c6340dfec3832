package com.mimevio.bean.personal;

import com.evrelor.hy.bean.CircleSnapshoot;

/**
 * 用户的圈子
 */
public class RingBean extends CircleSnapshoot {
}
