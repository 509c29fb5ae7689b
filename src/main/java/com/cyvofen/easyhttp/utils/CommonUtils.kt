/*
 * Static helpers for Android UI code: posting work to the main thread, resolving subfolders of the
 * app's data and cache directories, throttling clicks, and pretty-printing JSON or XML text based
 * on its media subtype. The click throttle stores its last time and view id in companion fields,
 * and every view wired through setOnSingleClick shares those fields. The String prettify overload
 * parses the type text and hands off to the MediaType overload.
 */
package com.cyvofen.easyhttp.utils

import android.content.Context
import android.os.Handler
import android.view.View
import com.github.underscore.Json
import com.github.underscore.U
import com.github.underscore.Xml
import java.io.File
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

public class CommonUtils {
    companion object {
        /**
         * 在主工作线程中运行
         * @param context Context
         * @param runnable Runnable
         */
        fun runOnUiThread(context: Context, runnable: Runnable) {
            // The runnable is queued on the main looper and runs later, even when the caller is
            // already on the main thread.
            Handler(context.mainLooper).post(runnable)
        }

        /**
         * 获得文件管理路径
         * @param context Context
         * @param dirName String
         * @return File
         */
        fun getDataDir(context: Context, dirName: String): File {
            return File(context.dataDir, dirName)
        }

        /**
         * 获得缓存路径
         * @param context Context
         * @param dirName String
         * @return File
         */
        fun getCacheDir(context: Context, dirName: String): File {
            return File(context.cacheDir, dirName)
        }


        /**
         * Shared by all throttled views, so a click on one view resets the window for the others.
         */
        @JvmField
        var mLastClickTime: Long = 0
        @JvmField
        var mLastClickViewId: Int = 0

        /**
         * 防止重复点击：同一控件在间隔时间内只响应一次点击
         * @receiver View
         * @param interval Int
         * @param onClickListener View.OnClickListener
         */
        fun View.setOnSingleClick(
            interval: Int = 500,
            onClickListener: View.OnClickListener
        ) {
            this.setOnClickListener { v ->
                val viewId = v.id
                val timeInMillis: Long = System.currentTimeMillis()
                // Example with interval 500: after an accepted click on view A at 1000 ms, another
                // click on A at 1300 ms is dropped, but a click on view B at 1300 ms runs. abs()
                // keeps the check working if the clock moves backwards.
                if (kotlin.math.abs(timeInMillis - mLastClickTime) >= interval || viewId != mLastClickViewId) {
                    mLastClickTime = timeInMillis
                    mLastClickViewId = viewId
                    onClickListener.onClick(v)
                }
            }
        }


        /**
         * 美化字符
         * mediaType 如：图片 image/png，文件 application/octet-stream
         */
        fun String.prettify(mediaType: String?): String {
            if (mediaType == null) return this
            // For example, "application/json; charset=utf-8" yields the subtype json.
            return prettify(mediaType.toMediaType())
        }

        /**
         * 美化字符
         */
        fun String.prettify(type: MediaType?): String {
            type ?: return this
            var res = this
            try {
                // Lowercasing lets "JSON" match, but only the exact subtypes json and xml are
                // formatted; types such as "vnd.api+json" are left as they are.
                val type = type.subtype.lowercase(Locale.ENGLISH)
                if (type == "json") {
                    res = U.formatJson(res, Json.JsonStringBuilder.Step.FOUR_SPACES)
                } else if (type == "xml") {
                    res = U.formatXml(res, Xml.XmlStringBuilder.Step.FOUR_SPACES)
                }
            } catch (e: Exception) {
            }
            // If formatting throws, res still holds the original text.
            return res
        }

    }


}
