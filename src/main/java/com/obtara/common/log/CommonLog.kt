/*
 * Sends each log message to the platform log or to the Logger library, with the choice fixed by
 * the isPretty flag, and when isDebug is false also forwards it to an optional LogImp set by the
 * host app. The per-level methods all follow one pattern: write locally first, then forward. The
 * Throwable helpers turn a stack into text and then log it through e.
 */
package com.obtara.common.log

import android.util.Log
import com.orhanobut.logger.Logger

/**
 * CommonLog:
 * 通过Logger或Log打印日志, 非debug模式时同时交给设置的LogImp处理
 */
object CommonLog {
    /**
     * When true, every level method writes through Logger.t(tag) instead of android.util.Log. It
     * starts false.
     */
    private var isPretty = false

    private var defaultTag = "android_dev_log"

    /**
     * Starts true, so the LogImp receives nothing until setDefaultTag is called with false.
     */
    private var isDebug = true

    /**
     * While this is null, the safe calls below skip forwarding. A later setLogImp replaces any
     * earlier one.
     */
    private var sLogImp: LogImp? = null

    /**
     * 设置Log打印实现者, 非debug模式时日志同时交给它处理.
     * @param logImp
     */
    @JvmStatic
    fun setLogImp(logImp: LogImp) {
        sLogImp = logImp
    }

    /**
     * Sets the tag used by the one-argument overloads and the forwarding mode together, so
     * changing one means passing the other again.
     */
    @JvmStatic
    fun setDefaultTag(tag: String, isDebug: Boolean) {
        defaultTag = tag
        this.isDebug = isDebug
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        // Local output happens in both modes; forwarding to LogImp is only added on top.
        if (isPretty) {
            Logger.t(tag).v(msg)
        } else {
            Log.v(tag, msg)
        }
        if (!isDebug) {
            sLogImp?.v(tag, msg)
        }
    }

    @JvmStatic
    fun v(msg: String) {
        if (isPretty) {
            Logger.t(defaultTag).v(msg)
        } else {
            Log.v(defaultTag, msg)
        }
        if (!isDebug) {
            sLogImp?.v(defaultTag, msg)
        }
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (isPretty) {
            Logger.t(tag).d(msg)
        } else {
            Log.d(tag, msg)
        }
        if (!isDebug) {
            sLogImp?.d(tag, msg)
        }
    }

    @JvmStatic
    fun d(msg: String) {
        if (isPretty) {
            Logger.t(defaultTag).d(msg)
        } else {
            Log.d(defaultTag, msg)
        }
        if (!isDebug) {
            sLogImp?.d(defaultTag, msg)
        }
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (isPretty) {
            Logger.t(tag).i(msg)
        } else {
            Log.i(tag, msg)
        }
        if (!isDebug) {
            sLogImp?.i(tag, msg)
        }
    }

    @JvmStatic
    fun i(msg: String) {
        if (isPretty) {
            Logger.t(defaultTag).i(msg)
        } else {
            Log.i(defaultTag, msg)
        }
        if (!isDebug) {
            sLogImp?.i(defaultTag, msg)
        }
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        if (isPretty) {
            Logger.t(tag).w(msg)
        } else {
            Log.w(tag, msg)
        }
        if (!isDebug) {
            sLogImp?.w(tag, msg)
        }
    }

    @JvmStatic
    fun w(msg: String) {
        if (isPretty) {
            Logger.t(defaultTag).w(msg)
        } else {
            Log.w(defaultTag, msg)
        }
        if (!isDebug) {
            sLogImp?.w(defaultTag, msg)
        }
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (isPretty) {
            Logger.t(tag).e(msg)
        } else {
            Log.e(tag, msg)
        }
        if (!isDebug) {
            sLogImp?.e(tag, msg)
        }
    }

    @JvmStatic
    fun e(msg: String) {
        if (isPretty) {
            Logger.t(defaultTag).e(msg)
        } else {
            Log.e(defaultTag, msg)
        }
        if (!isDebug) {
            sLogImp?.e(defaultTag, msg)
        }
    }

    /**
     * Logger takes the throwable before the message, while Log takes it after.
     */
    @JvmStatic
    fun e(tag: String, msg: String, throwable: Throwable) {
        if (isPretty) {
            Logger.t(tag).e(throwable, msg)
        } else {
            Log.e(tag, msg, throwable)
        }
        if (!isDebug) {
            // LogImp gets the message as the format argument, with no params.
            sLogImp?.printErrStackTrace(tag, throwable, msg)
        }
    }

    /**
     * 以默认tag打印Throwable栈
     * @param throwable
     */
    @JvmStatic
    fun printlnThrowable(throwable: Throwable) {
        printlnThrowable(defaultTag, throwable)
    }

    /**
     * 打印Throwable栈,可动态传入tag
     * @param tag
     * @param throwable
     */
    @JvmStatic
    fun printlnThrowable(tag: String, throwable: Throwable) {
        // This goes through e(tag, msg), so LogImp receives a plain e call with the stack text
        // rather than printErrStackTrace.
        e(
            tag, getThrowableCallStack(throwable)
        )
    }

    /**
     * 获取当前调用栈, tag只用于异常信息
     * @param tag
     */
    @JvmStatic
    fun getCallStackWithThrowable(tag: String): String {
        try {
            // The exception is thrown and caught only to capture the current stack, whose first
            // frame is this method.
            throw RuntimeException("$tag : Print call stack trace!")
        } catch (ex: RuntimeException) {
            return getThrowableCallStack(ex)
        }
    }

    @JvmStatic
    fun getThrowableCallStack(throwable: Throwable?): String {
        // A null throwable yields an empty string rather than an exception.
        if (null == throwable) {
            return ""
        }
        val stackTrace = throwable.stackTrace
        // For example, RuntimeException("x") with two frames yields "java.lang.RuntimeException:
        // x", then each frame on a new line starting with a tab and "at ". Cause chains are not
        // appended.
        val stackTraceBuilder = StringBuilder(throwable.toString())
        for (traceElement in stackTrace) {
            stackTraceBuilder.append("\n\tat ").append(traceElement.toString())
        }
        return stackTraceBuilder.toString()
    }

    @JvmStatic
    fun printCallStackTrace(tag: String) {
    }

    /**
     * CommonLog itself passes only tag and msg to these methods and never fills the vararg params.
     */
    interface LogImp {
        fun d(tag: String?, msg: String?, vararg params: Any?)
        fun e(tag: String?, msg: String?, vararg params: Any?)
        fun i(tag: String?, msg: String?, vararg params: Any?)
        fun printErrStackTrace(tag: String?, throwable: Throwable?, format: String?, vararg params: Any?)
        fun v(tag: String?, msg: String?, vararg params: Any?)
        fun w(tag: String?, msg: String?, vararg params: Any?)
    }
}
