/*
 * Declares an empty singleton object named State.
 */
package com.youzan.mobile.zanim

object State
