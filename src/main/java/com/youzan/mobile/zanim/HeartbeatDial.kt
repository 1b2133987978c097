/*
 * Callbacks that Heartbeat uses to send a beat or report a timeout.
 */
package com.youzan.mobile.zanim

interface HeartbeatDial {
    fun onHeartbeatTimeout()
    fun sendHeartbeat()
}
