// Stand-in for QQ connect's com.tencent.tauth.UiError (the QQ connect SDK is not served): an error handed
// to IUiListener.onError.
package com.tencent.tauth

class UiError(
    @JvmField val errorCode: Int,
    @JvmField val errorMessage: String?,
    @JvmField val errorDetail: String?,
) {
    override fun toString(): String = "UiError(code=$errorCode, message=$errorMessage, detail=$errorDetail)"
}
