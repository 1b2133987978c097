/*
 * Gathers the protocol constants in one object. It holds session values (protocol version, token,
 * platform, endpoint) that anything can read but only RemoteProtocol's own code can assign. It
 * also holds request timeouts, command names, request parameter keys, message-type names and
 * numeric status codes. StatusMapper turns a status code into a readable message. Its table is
 * filled once, when StatusMapper is first used, from the StatusCode values at that moment.
 */
package com.youzan.mobile.zanim.internal

import android.util.SparseArray

object RemoteProtocol {

    /**
     * With private set, assignments are limited to code inside RemoteProtocol; from outside, these
     * are read-only.
     */
    var protocolVersion: Int = 8
        private set
    var token: String = "token"
        private set
    var platform: String = "android"
        private set
    var endpoint: String = "endpoint"
        private set

    // Timeout settings
    // 最短请求时间
    private const val minTimeout = 5 * 1000
    // 中间值请求时间
    private const val maxTimeout = 10 * 1000
    // 最长请求时间
    private const val extendedTimeout = 15 * 1000

    private const val quitReceptionCmd = "quitReception"
    private const val entertainCmd = "entertain"
    private const val onlineStatusChangedCmd = "onlineStatusChanged"
    private const val cleanUnreadCmd = "cleanUnread"
    private const val maxReceiveChangedCmd = "maxReceiveChanged"
    private const val transferCmd = "transfer"
    private const val waitingAddedCmd = "waitingAdded"
    private const val waitingReducedCmd = "waitingReduced"

    object Action {
        const val ACTION_AUTH = 7
    }

    object Param {
        private const val source = "source"
        private const val msgId = "msg_id"
        private const val senderId = "sender_id"
        private const val msgType = "msg_type"
        private const val senderNickname = "sender_nickname"
        private const val senderAvatar = "sender_avatar"
        private const val content = "content"
        private const val createTime = "create_time"
        private const val operateTime = "operate_time"
        private const val conversationId = "conversation_id"
        private const val isSelf = "is_self"
        private const val msgReqId = "msg_req_id"
    }

    object MsgType {
        private const val text = "text"
        private const val image = "image"
        private const val voice = "voice"
    }

    /**
     * Only ok is public and fixed. The var codes can be read anywhere but assigned only within
     * StatusCode.
     */
    object StatusCode {
        val ok = 0
        private const val success = 1
        private const val unauthorized = -2
        private const val unknownError = -1
        private const val defaultValue = 8

        var requestFailed = 1
            private set
        var invalidParams = 2
            private set
        var requestTimeout = 3
            private set
        var userStateLost = 4
            private set

        var networkDisconnected = 2001
            private set
        var localRequestTimeout = 2002
            private set
        var localInvalidParams = 2003
            private set
        var jsonParseError = 2004
            private set
        var emptyResponse = 2005
            private set
        var socketDisconnected = 2006
            private set

        var ioError = 2101
            private set
        var emptyFileUpload = 2102
            private set
        var socketConnectFailed = 2901
            private set
        /**
         * This shares the value 2005 with emptyResponse, so StatusMapper.map returns "返回数据为空！" for
         * either.
         */
        const val CODE_BODY_IS_NULL = 2005
    }

    object StatusMapper {
        /**
         * SparseArray keys on plain ints without boxing them.
         */
        private val messages = SparseArray<String>()

        /**
         * Only the thirteen var codes are registered, so ok (0) and the private constants get no
         * entry.
         */
        init {
            messages.put(StatusCode.requestFailed, "请求失败！")
            messages.put(StatusCode.invalidParams, "入参错误！")
            messages.put(StatusCode.requestTimeout, "请求超时！")
            messages.put(StatusCode.userStateLost, "用户状态丢失！")
            messages.put(StatusCode.networkDisconnected, "网络断开！")
            messages.put(StatusCode.localRequestTimeout, "本地请求超时！")
            messages.put(StatusCode.localInvalidParams, "本地入参错误！")
            messages.put(StatusCode.jsonParseError, "JSON解析错误！")
            messages.put(StatusCode.emptyResponse, "返回数据为空！")
            messages.put(StatusCode.ioError, "读写IO异常！")
            messages.put(StatusCode.socketConnectFailed, "Socket连接失败！")
            messages.put(StatusCode.socketDisconnected, "Socket连接被断开!")
            messages.put(StatusCode.emptyFileUpload, "文件上传时，文件为空!")
        }

        /**
         * Returns null for any code without an entry, for example 0 or 8.
         */
        fun getMessage(statusCode: Int): String? {
            return messages.get(statusCode)
        }

        /**
         * Falls back to "Internal Error" for codes without an entry. For example, map(0) gives
         * "Internal Error" and map(2004) gives "JSON解析错误！".
         */
        fun map(statusCode: Int): String = getMessage(statusCode) ?: "Internal Error"
    }
}
