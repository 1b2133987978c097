/*
 * Adapts a Messenger to IInterface, so asBinder hands callers the Messenger's own underlying
 * binder.
 */
package com.youzan.mobile.zanim.util

import android.os.IBinder
import android.os.IInterface
import android.os.Messenger

class MessengerWrapper constructor(val messenger: Messenger) : IInterface {
    override fun asBinder(): IBinder {
        return messenger.binder
    }
}
