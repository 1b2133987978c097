/*
 * Wraps a Message together with its delivery state, delivery progress, a metadata map and a Gson
 * instance. Equality and hashing are defined over all five of these properties.
 */
package com.youzan.mobile.zanim.frontend.conversation.entity

import com.google.gson.Gson
import com.youzan.mobile.zanim.model.Message

data class MessageEntity(
    private var message: Message,

    private var deliveryState: Int,

    private var deliveryProgress: Int,

    private var meta: Map<String, Any>,

    private var gson: Gson
) {


    /**
     * Two entities are equal only when all five properties match in turn, so the gson reference
     * takes part in equality too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageEntity) return false

        if (message != other.message) return false
        if (deliveryState != other.deliveryState) return false
        if (deliveryProgress != other.deliveryProgress) return false
        if (meta != other.meta) return false
        if (gson != other.gson) return false

        return true
    }

    /**
     * Folds the same five properties as equals, in the same order, with the 31-multiplier scheme,
     * so equal entities hash alike. For example, deliveryState 1 and deliveryProgress 2 add
     * 31*(31*h+1)+2 to the message hash h before the map and gson hashes.
     */
    override fun hashCode(): Int {
        var result = message.hashCode()
        result = 31 * result + deliveryState
        result = 31 * result + deliveryProgress
        result = 31 * result + meta.hashCode()
        result = 31 * result + gson.hashCode()
        return result
    }


    companion object


}
