/*
 * Holds the connection listener that CoreClient notifies on every state change, plus an enabled
 * flag that enable and disable switch.
 */
package com.youzan.mobile.zanim

/**
 * 持有连接状态监听器及SDK开关
 */
object ZanIMManager {

    var listener: OnConnectChangeListerner? = null
        private set

    private var enabled = true

    fun enable() {
        enabled = true
    }

    fun disable() {
        enabled = false
    }


    interface OnConnectChangeListerner {
        fun onConnectStateChanged(connectionState: Int)
    }

    interface UnreadCallback {
        fun onUnreadCountChanged(estimatedCount : Int)

        fun onError(e : Throwable)
    }

}
