/*
 * Enumerates HTTP-style success results, each constant storing its numeric code in the public flag
 * field that the constructor sets.
 */
package com.evrelor.hy.networkutils;

/**
 * 服务器返回的每个具体的同步操作定一个返回值用于表示其结果
 */
public enum StatusCode {
    // 网络操作成功
    Code_OK(200),

    // 资源被创建
    Code_Created(201),

    // 服务器已经接受但未处理
    Code_Accepted(202),

    // 未返回数据
    Code_NoContent(204),

    // 要求用户代理重置文档视图
    Code_ResetContent(205);

    private StatusCode(int code) {
        this.flag = code;
    }

    // 状态码
    public int flag;
}
