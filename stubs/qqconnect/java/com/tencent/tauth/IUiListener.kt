// Stand-in for QQ connect's com.tencent.tauth.IUiListener (the QQ connect SDK is not served): the
// callbacks of a QQ sign-in.
package com.tencent.tauth

interface IUiListener {
    fun onComplete(response: Any?)

    fun onError(error: UiError?)

    fun onCancel()

    fun onWarning(code: Int)
}
