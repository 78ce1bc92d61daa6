/*
 * Handles WeChat payment callbacks by passing each incoming intent to the payment manager with
 * this activity as the event handler. Non-null responses go to the payment manager, and the
 * activity closes after any request or response.
 */
package com.ralvatec.ai.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ralvatec.ai.AndroidPaymentManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidPaymentManager.handleWechatIntent(this, getIntent(), this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so getIntent returns it rather than the launch intent.
        setIntent(intent)
        AndroidPaymentManager.handleWechatIntent(this, intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp != null) {
            AndroidPaymentManager.handleWechatResponse(resp)
        }
        finish()
    }
}
