/*
 * Keeps one process-wide admin id that each setAdminId call overwrites, null included.
 */
package com.youzan.mobile.zanim.state

object AdminIdStore {
    private var adminId: String? = null

    fun setAdminId(adminId: String?) {
        this.adminId = adminId
    }
}
