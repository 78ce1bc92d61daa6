/*
 * Fetches temporary storage credentials for a module by calling the Flutter side through the
 * native bridge and suspending until its callback answers. A map result is turned field by field
 * into OssTokenResp. A non-map result, a bridge error or an unimplemented method each resume the
 * caller with IllegalStateException.
 */
package com.gardarex.base.oss

import com.gardarex.base.bean.OssTokenResp
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object OssTokenProvider {
    suspend fun getToken(module: Int): OssTokenResp {
        // Each callback path resumes the continuation once; if the caller is cancelled before an
        // answer arrives, it gets CancellationException instead.
        return suspendCancellableCoroutine { continuation ->
            val args = mapOf(ARG_MODULE to module)
            NativeToFlutterBridge.invoke(
                method = METHOD_GET_OSS_TOKEN,
                arguments = args,
                callback = object : NativeToFlutterCallback {
                    override fun onSuccess(result: Any?) {
                        val map = result as? Map<*, *>
                        val ossToken = map?.toOssTokenResp()
                        // toOssTokenResp never returns null, so only a missing or non-map result
                        // lands here.
                        if (ossToken == null) {
                            continuation.resumeWithException(
                                IllegalStateException("oss token is invalid"),
                            )
                        } else {
                            continuation.resume(ossToken)
                        }
                    }

                    // The error code and details are dropped; only the message, or a fallback
                    // text, reaches the caller.
                    override fun onError(code: String, message: String?, details: Any?) {
                        continuation.resumeWithException(
                            IllegalStateException(message ?: "get oss token failed"),
                        )
                    }

                    override fun onNotImplemented() {
                        continuation.resumeWithException(
                            IllegalStateException("$METHOD_GET_OSS_TOKEN is not implemented"),
                        )
                    }
                },
            )
        }
    }

    /**
     * Missing or null entries become empty strings rather than errors, and non-string values are
     * converted to text: {bucket=5} gives bucket "5" and every other field empty.
     */
    private fun Map<*, *>.toOssTokenResp(): OssTokenResp {
        fun stringValue(key: String): String = get(key)?.toString().orEmpty()

        return OssTokenResp(
            accessKeyId = stringValue("accessKeyId"),
            accessKeySecret = stringValue("accessKeySecret"),
            securityToken = stringValue("securityToken"),
            expiration = stringValue("expiration"),
            expireAt = stringValue("expireAt"),
            bucket = stringValue("bucket"),
            endpoint = stringValue("endpoint"),
            filePrefix = stringValue("filePrefix"),
            domain = stringValue("domain"),
            region = stringValue("region"),
        )
    }

    private const val ARG_MODULE = "module"
    private const val METHOD_GET_OSS_TOKEN = "getOssToken"
}
