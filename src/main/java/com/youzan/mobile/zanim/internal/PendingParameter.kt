package com.youzan.mobile.zanim.internal

import android.os.Bundle

data class PendingParameter(
    val what: Int,
    val reqId: String,
    val needAuth: Boolean,
    val args: Bundle?
) {
    /**
     * Equal whenever reqId matches, whatever what, needAuth or args hold, so hashed collections
     * keep one entry per request id.
     */
    override fun equals(other: Any?): Boolean {
        val pp = other as? PendingParameter
        return pp?.reqId == reqId
    }

    // Equality is by reqId only, so the hash must be too
    override fun hashCode(): Int {
        return reqId.hashCode()
    }
}
