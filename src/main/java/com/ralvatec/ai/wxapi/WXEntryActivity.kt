/*
 * Handles WeChat SDK callbacks. Each incoming intent is offered first to the payment manager, and
 * only goes to the login manager if payment does not handle it. Requests and non-null responses
 * are forwarded to the login manager, and the activity finishes after each.
 */
package com.ralvatec.ai.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ralvatec.ai.AndroidPaymentManager
import com.ralvatec.ai.ThirdPartyLoginManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val paymentHandled = AndroidPaymentManager.handleWechatIntent(this, getIntent(), this)
        if (!paymentHandled) {
            ThirdPartyLoginManager.handleWechatIntent(getIntent(), this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Updating the stored intent makes later getIntent calls return this newest one.
        setIntent(intent)
        val paymentHandled = AndroidPaymentManager.handleWechatIntent(this, intent, this)
        if (!paymentHandled) {
            ThirdPartyLoginManager.handleWechatIntent(intent, this)
        }
    }

    override fun onReq(req: BaseReq?) {
        ThirdPartyLoginManager.onWechatReq(req)
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp != null) {
            ThirdPartyLoginManager.handleWechatResponse(resp)
        }
        finish()
    }
}
