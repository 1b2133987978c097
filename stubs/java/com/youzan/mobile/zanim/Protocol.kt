/* Stand-in for the YouZan ZanIM SDK: the request and response frames CoreClient exchanges with the IM service as JSON. */
package com.youzan.mobile.zanim

import com.google.gson.annotations.SerializedName

data class Request(
    @SerializedName("version") val version: Int,
    @SerializedName("action") val action: Int,
    @SerializedName("req_id") val reqId: String,
    @SerializedName("signature") val signature: String? = null,
    @SerializedName("data") val data: String? = null
)

data class Response(
    @SerializedName("action") val action: Int = 0,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("req_id") val reqId: String? = null,
    @SerializedName("body") val body: String? = null
)
