/*
 * Stateless string helpers: colors are reordered from alpha-last to alpha-first before Android
 * parses them, compact dates gain dashes, phone numbers are masked, and numeric text is checked or
 * parsed with a fallback.
 */
package com.obtara.common.utils

import android.graphics.Color
import android.text.TextUtils
import java.util.regex.Pattern

object StringUtil {
    /**
     * rgba 转 argb
     */
    @JvmStatic
    fun rgbaToArgb(rgba: String): Int {
        // Inputs up to 8 characters go straight to the parser; a longer one like "#11223344"
        // becomes "#44112233".
        return if (rgba.length <= 8) {
            //不含透明度 直接解析
            safeParseColor(rgba)
        } else {
            //解析rgba
            val prefix = rgba.substring(0, 1)
            val alpha =
                rgba.substring(7, 9) //透明度
            val rgb: String = prefix + alpha + rgba.substring(1, 7)
            safeParseColor(rgb)
        }
    }

    private fun safeParseColor(c: String, defaultColor: Int = Color.WHITE): Int {
        //解析失败时返回默认颜色
        return try {
            Color.parseColor(c)
        } catch (e: Exception) {
            defaultColor
        }
    }


    /**
     * 日期格式化
     */
    @JvmStatic
    fun birthdayConvert(birthday: String): String {
        if (TextUtils.isEmpty(birthday)) {
            return ""
        }

        // Text shorter than 6 characters or already in yyyy-MM-dd form is returned unchanged;
        // "19900115" becomes "1990-01-15".
        if (birthday.length < 6 || (birthday.length == 10 && birthday[4] == '-' && birthday[7] == '-')) {
            return birthday
        } else {
            val y = birthday.substring(0, 4)
            val m = birthday.substring(4, 6)
            val d = birthday.substring(6)
            return "$y-$m-$d"
        }
    }

    /**
     * 手机号脱敏
     */
    @JvmStatic
    fun phoneConvert(phone: String): String {
        // For example, "13812345678" becomes "138****5678".
        val start = phone.substring(0, 3)
        val end = phone.substring(7)

        return "$start****$end"
    }

    @JvmStatic
    fun isNumberString(string: String?): Boolean {
        // The pattern allows zero digits, so an empty string counts as numeric.
        return string != null && Pattern.compile("[0-9]*").matcher(string).matches()
    }

    @JvmStatic
    fun toLongSafe(string: String?, defaultValue: Long = 0L): Long {
        return try {
            // Null returns the default, as does malformed or out-of-range text.
            string?.toLong() ?: defaultValue
        } catch (e: NumberFormatException) {
            defaultValue
        }
    }
}
