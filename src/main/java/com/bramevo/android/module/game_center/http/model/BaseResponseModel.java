package com.bramevo.android.module.game_center.http.model;

import com.bramevo.android.similarity.annotations.NotProguard;

/**
 * 基础响应模型
 */
@NotProguard
public class BaseResponseModel<T> {
    /**
     * 错误码
     */
    public int error;
    /**
     * 返回的信息
     */
    public String message;
    /**
     * 具体数据传回的数据
     */
    public T data;
}
