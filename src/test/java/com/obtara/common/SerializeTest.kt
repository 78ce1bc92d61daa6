/*
 * Writes values with serialize and KVCache.set, then reads them back through a newly built KVStore
 * on "mmkv.default" and through Serialize.mmkv. It covers each deserialize form: reified, with a
 * Java class, top-level with the store, and on the shared store. It also fixes that a type
 * mismatch or an absent key reads as null instead of throwing.
 */
package com.obtara.common

import com.obtara.common.base.BaseApplication
import com.obtara.common.serialize.KVCache
import com.obtara.common.serialize.serialize.KVStore
import com.obtara.common.serialize.serialize.Serialize
import com.obtara.common.serialize.serialize.deserialize
import com.obtara.common.serialize.serialize.serialize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SerializeTest {

    @Test
    fun serializedValuesAreReadBackFromAReopenedStore() {
        serialize("grid" to true, "facing" to 1, "boundary" to 1700000000000L)
        KVCache.set("key_uuid", "abc")

        // A separate store object opened on the same name must see the earlier writes.
        val reopened = KVStore("mmkv.default")
        assertEquals(true, reopened.deserialize<Boolean>("grid"))
        // javaObjectType gives the boxed java.lang.Integer class, which matches the Int value read
        // back.
        assertEquals(1, reopened.deserialize(Int::class.javaObjectType, "facing"))
        assertEquals(1700000000000L, deserialize<Long>(reopened, "boundary"))
        // A key written through KVCache is read through Serialize.mmkv, so both reach the same
        // data.
        assertEquals("abc", Serialize.mmkv.deserialize(String::class.java, "key_uuid"))
        // A value read as another type, or a key never written, gives null.
        assertNull(reopened.deserialize<String>("grid"))
        assertNull(reopened.deserialize<Boolean>("missing"))
    }
}
