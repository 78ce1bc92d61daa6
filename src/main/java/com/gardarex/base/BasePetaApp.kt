/*
 * Application base class that, on creation, sets process-wide defaults for the BRV list binding,
 * StateConfig empty/error/loading pages and SmartRefreshLayout header and footer. All of these are
 * static settings, so they apply to every list and refresh view built afterwards and must be in
 * place before the first screen inflates one.
 */
package com.gardarex.base

import android.graphics.Color
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.BRV
import com.drake.statelayout.StateConfig
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.obtara.common.base.BaseApplication
import com.obtara.common.utils.ResourceUtils

open class BasePetaApp : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        initRvConfig()
    }


    private fun initRvConfig() {
        //绑定数据模型id
        BRV.modelId = BR.model
        //屏蔽加载数据错误加载刷新
        PageRefreshLayout.refreshEnableWhenError = false
        // These shared layouts back every state view; the reload id set below must exist in them
        // for retry taps to work.
        StateConfig.emptyLayout = R.layout.layout_empty
        StateConfig.errorLayout = R.layout.layout_error
        StateConfig.loadingLayout = R.layout.layout_loading
        //  loading页与空页刷新控件id
        StateConfig.setRetryIds(R.id.reload)
        StateConfig.onLoading { }

        //默认刷新加载动画
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            MaterialHeader(context).apply { setColorSchemeColors(Color.BLACK) }
        }
        // Footer texts are assigned before the footer creator is registered, so footers it builds
        // use these localized strings.
        ClassicsFooter.REFRESH_FOOTER_PULLING = ResourceUtils.getString(R.string.footer_pulling)
        ClassicsFooter.REFRESH_FOOTER_RELEASE = ResourceUtils.getString(R.string.footer_release)
        ClassicsFooter.REFRESH_FOOTER_LOADING = ResourceUtils.getString(R.string.footer_loading)
        ClassicsFooter.REFRESH_FOOTER_FINISH = ResourceUtils.getString(R.string.footer_finish)
        ClassicsFooter.REFRESH_FOOTER_FAILED = ResourceUtils.getString(R.string.footer_failed)
        ClassicsFooter.REFRESH_FOOTER_NOTHING = ResourceUtils.getString(R.string.footer_nothing)

        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context)
        }

    }
}
