package com.youzan.mobile.zanim

/**
 * MessageException carries an error status code
 */
class MessageException(private val code : Int, message: String = "Internal Error") : RuntimeException(message) {
}
