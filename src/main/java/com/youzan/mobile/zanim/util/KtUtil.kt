package com.youzan.mobile.zanim.util

import android.content.Context
import android.content.Intent

/**
 * Restricts the intent to this app's package; returns null if no activity handles it.
 */
fun Intent.toExplicitIntent(context: Context): Intent? {
    this.`package` = context.packageName
    // Resolves after the package is set, so only this app's activities count; the receiver stays
    // modified.
    val resolveActivity= this.resolveActivity(context.packageManager)
    if(resolveActivity == null) {
        return null
    } else {
        return this
    }
}
