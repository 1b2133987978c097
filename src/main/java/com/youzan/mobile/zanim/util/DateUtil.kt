/*
 * Holds one shared yyyy/MM/dd date formatter that uses the China locale.
 */
package com.youzan.mobile.zanim.util

import java.text.SimpleDateFormat
import java.util.Locale

object DateUtil {

    private var dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.CHINA)
}
