/*
 * Formats a Date with a SimpleDateFormat pattern such as "yyyy-MM-dd", using the default locale.
 */
package com.cyvofen.easyhttp.utils

import java.text.SimpleDateFormat
import java.util.Date

public class DateUtils {
    companion object {
        fun Date.toString(format: String): String {
            val dateFormat = SimpleDateFormat(format)
            return dateFormat.format(this)
        }
    }
}
