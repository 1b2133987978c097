/*
 * Describes one customer-service agent as Gson reads it from the backend's snake_case JSON keys,
 * named through @SerializedName, plus a flag the client sets itself.
 */
package com.youzan.mobile.zanim.frontend.transfer

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor. Gson can use it, which
 * leaves keys missing from the JSON at their defaults; for example, nickName stays "" rather than
 * null.
 */
data class Admin(
    // 客服 id
    @SerializedName("admin_id")
    var adminId: String? = null,
    // 是否网页版在线
    @SerializedName("web_online")
    var webOnline: Boolean = false,
    // 管理员 role
    @SerializedName("role_name")
    var roleName: String? = null,
    // 接待数
    @SerializedName("transfer_in_num")
    var transferInNum: Int = 0,
    // 客服头像
    @SerializedName("avatar")
    var avatar: String? = null,
    // 客服手机号
    @SerializedName("mobile")
    var mobile: String? = null,
    // 是否忙碌
    @SerializedName("busy")
    var busy: Boolean = false,
    // 是否移动端在线
    @SerializedName("mobile_online")
    var mobileOnline: Boolean = false,
    // 客服昵称
    @SerializedName("nick_name")
    var nickName: String = "",
    /**
     * 上面是后端返回数据
     * 添加 selected 用于前端标示当前是否被选上
     * */
    var isSelected: Boolean = false
)
