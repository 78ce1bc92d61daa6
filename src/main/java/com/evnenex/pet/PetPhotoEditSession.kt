package com.evnenex.pet

class PetPhotoEditSession internal constructor(
    private val owner: PetBeautySDK,
    private var nativeSessionHandle: Long
) : AutoCloseable {

    @Volatile
    private var closed = false

    fun render(): Boolean {
        // Read the handle once so the check and the call use the same value
        val handle = nativeSessionHandle
        if (closed || handle == 0L) return false
        return owner.renderPhotoEditSession(handle)
    }

    fun release() {
        close()
    }

    @Synchronized
    override fun close() {
        // A repeated close or release returns here rather than destroying the handle twice.
        if (closed) return
        closed = true
        val handle = nativeSessionHandle
        // Cleared before destroy so a later render sees zero and returns false.
        nativeSessionHandle = 0L
        owner.destroyPhotoEditSessionHandle(handle)
    }
}
