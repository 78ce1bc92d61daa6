/*
 * Reads typed values from Intent extras and Fragment argument Bundles on every Android version.
 * The compat functions use the class-checked getters added in API 33 (TIRAMISU) when present,
 * otherwise the deprecated untyped getters. The Activity and Fragment helpers wrap the same
 * lookups in Lazy values for property delegation, so nothing is read until first access and the
 * result is then cached. A missing holder or key gives the default, or null where none exists.
 */
package com.gardarex.base.ext

import android.app.Activity
import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

/**
 * Below API 33 the untyped value is cast with as?, so a value stored under this key with another
 * type yields null instead of throwing.
 */
inline fun <reified T : Serializable> android.content.Intent.serializableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializableExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializableExtra(key) as? T
    }

inline fun <reified T : Serializable> android.os.Bundle.serializableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializable(key) as? T
    }

/**
 * Returns null when the key is absent; below API 33 the expected type comes only from the reified
 * type argument.
 */
inline fun <reified T : Parcelable> android.content.Intent.parcelableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableExtra<T>(key)
    }

inline fun <reified T : Parcelable> android.os.Bundle.parcelableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelable<T>(key)
    }

/**
 * Gives null rather than an empty list for a missing key; the delegate versions further down
 * supply a default list.
 */
inline fun <reified T : Parcelable> android.content.Intent.parcelableArrayListCompat(key: String): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableArrayListExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableArrayListExtra<T>(key)
    }

inline fun <reified T : Parcelable> android.os.Bundle.parcelableArrayListCompat(key: String): ArrayList<T>? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableArrayList(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableArrayList<T>(key)
    }

// ============================================================
// Activity Intent 擴充（Route 到 Activity）
// ============================================================

/** 取得 String Extra，支援預設值 */
fun Activity.stringExtra(key: String, defaultValue: String = ""): Lazy<String> = lazy(LazyThreadSafetyMode.NONE) {
    // LazyThreadSafetyMode.NONE skips locking, so read the delegate from one thread only; the
    // value is fetched once, and a later intent change is not seen.
    intent?.getStringExtra(key) ?: defaultValue
}

/** 取得 Int Extra，支援預設值 */
fun Activity.intExtra(key: String, defaultValue: Int = 0): Lazy<Int> = lazy(LazyThreadSafetyMode.NONE) {
    // getIntExtra already returns defaultValue for a missing key, so the elvis only covers a null
    // intent.
    intent?.getIntExtra(key, defaultValue) ?: defaultValue
}

/** 取得 Boolean Extra，支援預設值 */
fun Activity.booleanExtra(key: String, defaultValue: Boolean = false): Lazy<Boolean> = lazy(LazyThreadSafetyMode.NONE) {
    intent?.getBooleanExtra(key, defaultValue) ?: defaultValue
}

/** 取得 Serializable Extra */
inline fun <reified T : Serializable> Activity.serializableExtra(key: String, defaultValue: T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    // The suppression sits on the whole let expression so that it covers the deprecated call in
    // the pre-API-33 branch.
    @Suppress("DEPRECATION")
    intent?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.getSerializableExtra(key, T::class.java) ?: defaultValue
        } else {
            // A value of another type fails the as? cast and falls through to defaultValue, just
            // like a missing key.
            it.getSerializableExtra(key) as? T ?: defaultValue
        }
    } ?: defaultValue
}

/** 取得 Parcelable Extra */
inline fun <reified T : Parcelable> Activity.parcelableExtra(key: String): Lazy<T?> = lazy(LazyThreadSafetyMode.NONE) {
    // There is no default here, so a null intent or a missing key leaves the delegate holding
    // null.
    intent?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.getParcelableExtra(key, T::class.java)
        } else {
            @Suppress("DEPRECATION")
            it.getParcelableExtra<T>(key)
        }
    }
}

/** 取得 Parcelable List Extra */
inline fun <reified T : Parcelable> Activity.parcelableArrayListExtra(key: String, crossinline defaultValue: () -> ArrayList<T> = { arrayListOf() }): Lazy<ArrayList<T>> = lazy(LazyThreadSafetyMode.NONE) {
    // defaultValue is crossinline because it runs inside the lazy lambda; it is called only when
    // the intent or key is missing, so each such delegate builds its own list.
    intent?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.getParcelableArrayListExtra(key, T::class.java)
        } else {
            @Suppress("DEPRECATION")
            it.getParcelableArrayListExtra<T>(key)
        }
    } ?: defaultValue()
}

// ============================================================
// Fragment Arguments 擴充（Route 到 Fragment）
// ============================================================

/** 取得 String 參數 */
fun Fragment.stringArg(key: String, defaultValue: String = ""): Lazy<String> = lazy(LazyThreadSafetyMode.NONE) {
    arguments?.getString(key) ?: defaultValue
}

/** 取得 Int 參數 */
fun Fragment.intArg(key: String, defaultValue: Int = 0): Lazy<Int> = lazy(LazyThreadSafetyMode.NONE) {
    // arguments is null for a Fragment created without a Bundle, and the elvis then returns
    // defaultValue.
    arguments?.getInt(key, defaultValue) ?: defaultValue
}

/** 取得 Boolean 參數 */
fun Fragment.booleanArg(key: String, defaultValue: Boolean = false): Lazy<Boolean> = lazy(LazyThreadSafetyMode.NONE) {
    arguments?.getBoolean(key, defaultValue) ?: defaultValue
}

/** 取得 Serializable 參數 */
inline fun <reified T : Serializable> Fragment.serializableArg(key: String, defaultValue: T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    @Suppress("DEPRECATION")
    arguments?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.getSerializable(key, T::class.java) ?: defaultValue
        } else {
            // Wrong type or missing key both resolve to defaultValue through the as? cast.
            it.getSerializable(key) as? T ?: defaultValue
        }
    } ?: defaultValue
}

/** 取得 Parcelable 參數 */
inline fun <reified T : Parcelable> Fragment.parcelableArg(key: String): Lazy<T?> = lazy(LazyThreadSafetyMode.NONE) {
    arguments?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.getParcelable(key, T::class.java)
        } else {
            @Suppress("DEPRECATION")
            it.getParcelable<T>(key)
        }
    }
}

/** 取得 Parcelable List 參數 */
inline fun <reified T : Parcelable> Fragment.parcelableArrayListArg(key: String, crossinline defaultValue: () -> ArrayList<T> = { arrayListOf() }): Lazy<ArrayList<T>> = lazy(LazyThreadSafetyMode.NONE) {
    arguments?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.getParcelableArrayList(key, T::class.java)
        } else {
            @Suppress("DEPRECATION")
            it.getParcelableArrayList<T>(key)
        }
    } ?: defaultValue()
}
