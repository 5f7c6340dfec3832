package com.evrelor.hy.bean;

/**
 * 圈成员快照(圈管理员)
 */
public class CircleMemberSnapshoot extends UserSnapshoot {
}
