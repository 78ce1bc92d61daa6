/*
 * Shows a full-screen, transparent dialog in which the caller's photo sources can be swiped
 * through in a ViewPager2, with a top bar and bottom menu that slide in and out. A caller uses one
 * of the show overloads. That copies the config into mShareData, preloads the starting image into
 * an off-screen view, and then either reuses the existing view or calls showNow. onActivityCreated
 * then sets up the window and runs initEvent and initViewData, which build the PhotoPreviewHelper,
 * the pager adapter and the page callback from mShareData. The fields mSelfDismissDialog,
 * mDismiss, mAdd and the two listener flags coordinate dismissal between dismiss(), the exit
 * listener, the bus events and onDismiss, which resets them and releases mShareData. Bus events
 * close the preview or remove deleted photos from the sources.
 */
package com.ralmetro.preview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.gardarex.base.helper.EdgeToEdgeHelper
import com.gardarex.base.photo.PhotoItem
import com.ralmetro.album.R
import com.ralmetro.bean.ClosePhotoEditEvent
import com.ralmetro.bean.DeletePhotoEvent
import com.ralmetro.bean.PhotoMenuType
import com.ralmetro.helper.PhotoActionHelper
import com.ralmetro.preview.interfaces.IFindThumbnailView
import com.ralmetro.preview.util.notch.NotchAdapterUtils
import com.ralmetro.widget.PreviewTopBarView
import com.obtara.common.event.EventScope
import com.obtara.common.event.broadcastChannel
import com.obtara.common.ext.dp
import com.obtara.common.ext.onSingleClick
import com.obtara.common.log.CommonLog
import com.obtara.common.statusbar.ImmersionBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

class PreviewDialogFragment : DialogFragment() {

    companion object {
        /**
         * Fixed tag under which showNow registers the fragment with the FragmentManager.
         */
        const val FRAGMENT_TAG = "PhotoPreview:59bd2d0f-8474-451d-9bee-3cca00182b31"
        const val TAG = "PreviewDialogFragment"
    }

    /**
     * Holds the config, the preloaded drawable and the listeners that the pager adapter and
     * PhotoPreviewHelper are built from. It is released at the end of onDismiss, so each show must
     * apply a config again.
     */
    @JvmField
    var mShareData = ShareData()

    @JvmField
    var mViewPager: ViewPager2? = null
    @JvmField
    var mRootView: FrameLayout? = null

    /**
     * Rebuilt on every initViewData call. While it is null, the back key is consumed without
     * effect and dismiss() closes the dialog directly.
     */
    private var mPhotoPreviewHelper: PhotoPreviewHelper? = null
    private var mCurrentPagerIndex = 0

    /**
     * A tri-state value. Null means no dismissal is recorded for the current show. True means the
     * fragment started its own dismissal. False is set by onDestroyView when the view went away
     * without one, which makes the next onCreateView dismiss the dialog.
     */
    private var mSelfDismissDialog: Boolean? = null
    /**
     * Set true by onDismiss and reset to false by a fresh onCreateView. While it is true,
     * dismiss() does nothing.
     */
    private var mDismiss = false
    /**
     * onDismiss calls the config's dismiss listener only when this flag and mCallOnDismissListener
     * are both true. Only the direct path in dismiss() sets it. The animated exit path calls the
     * listener itself in onExit and leaves this flag false, so the listener is not called twice.
     */
    private var mCallOnDismissListenerInThisOnDismiss = false
    /**
     * Marks that showNow has been issued, so a second show that arrives before isAdded turns true
     * still takes the reuse branch.
     */
    private var mAdd = false
    /**
     * Holds the callBack argument of the last dismiss() call and is reset to true on every show.
     */
    private var mCallOnDismissListener = true
    /**
     * Kept so that prepareViewPager can unregister the previous callback before it registers a new
     * one. Without this, a re-initialised pager would fire duplicate page events.
     */
    private var mPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    var statebar: View? = null
    var rlBeautyLab: View?=null
    var mTopBarView: PreviewTopBarView? = null
    var mBottomMenuView: View? = null

    var llTopBar: View? = null

    init {
        isCancelable = true
        setStyle(STYLE_NO_TITLE, 0)
    }

    /**
     * Returns a one-element list holding the source at the pager's current position, or an empty
     * list when there is no pager. It expects that source to be a PhotoItem.
     */
    private fun getCurrentPhotoItem(): List<PhotoItem> {
        val list = mutableListOf<PhotoItem>()
        mViewPager?.let { viewPager ->
            list.add(mShareData.config.sources!![viewPager.currentItem] as PhotoItem)
        }

        return list
    }
    /**
     * A restored instance, or one without a dialog window, only runs super and skips the window
     * setup and wiring. onCreateView has already dismissed a restored instance.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        if (savedInstanceState!=null){
            super.onActivityCreated(savedInstanceState)
            return
        }
        if (dialog == null || dialog!!.window == null) {
            super.onActivityCreated(null)
            return
        }
        NotchAdapterUtils.adapter(dialog!!.window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS)
        super.onActivityCreated(null)
        val window = dialog!!.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = window.attributes
            // Setting dimAmount to 0 with FLAG_DIM_BEHIND adds no darkening. Together with the
            // transparent background and MATCH_PARENT size, the root layout alone draws everything
            // across the whole screen.
            lp.dimAmount = 0f
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }
        // initEvent runs first, so its listeners are already in mShareData when initViewData
        // builds the helper and the adapter from it.
        initEvent()
        initViewData()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The back key is consumed only on ACTION_UP and is routed to the helper's animated exit
        // instead of the dialog's default cancel. ACTION_DOWN returns false.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    mPhotoPreviewHelper?.exit()
                    return@OnKeyListener true
                }
            }
            false
        })
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is inflated only once and kept across view destruction. onDestroyView
        // detaches it from its parent so that it can be returned again here.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_preview_root, null) as FrameLayout
            mViewPager = mRootView!!.findViewById(R.id.viewpager)
            mTopBarView =  mRootView!!.findViewById<PreviewTopBarView>(R.id.tileBar)
            llTopBar =  mRootView!!.findViewById<View>(R.id.llTopBar)
            statebar =mRootView!!.findViewById<View>(R.id.statebar)
            rlBeautyLab = mRootView!!.findViewById<View>(R.id.rlBeautyLab)
            mBottomMenuView = mRootView?.findViewById(R.id.mBottomMenuView)
            mBottomMenuView?.let {
                EdgeToEdgeHelper.safeBottomPadding(
                    it,
                    paddingStart = 16.dp,
                    paddingTop = 0,
                    paddingEnd = 16.dp,
                    paddingBottom = 40.dp
                )

            }


        }
        // A fresh show has mSelfDismissDialog null (set by showInner) and no saved state, so it
        // clears mDismiss. A restored instance is always dismissed. If onDestroyView set the flag
        // to false, the dialog is dismissed as well. If the flag is true, nothing more happens
        // here.
        if (mSelfDismissDialog == null && savedInstanceState == null) {
            mDismiss = false
        } else {
            if (savedInstanceState != null) {
                dismissAllowingStateLoss()
            } else if (!mSelfDismissDialog!!) {
                dismissAllowingStateLoss()
            }

        }
        return mRootView
    }
    override fun onStart() {
        super.onStart()
        // Binds the status-bar placeholder view, uses dark status-bar text, goes full screen and
        // makes the navigation bar transparent on every start.
        ImmersionBar.with(this)
            ?.statusBarView(statebar)
            ?.statusBarDarkFont(true)//设置状态栏字体黑色
            ?.fullScreen(true)
            ?.navigationBarColor(com.gardarex.base.R.color.transparent) //设置导航栏颜色为透明
            ?.init()

    }
    override fun onDestroyView() {
        super.onDestroyView()
        mRootView?.let {
            val parent = it.parent
            if (parent is ViewGroup) {
                parent.removeView(it)
            }
        }
        // Records that the view was destroyed without a self-dismiss. Unless a new show resets the
        // flag, the next onCreateView dismisses the dialog.
        if (mSelfDismissDialog == null) {
            mSelfDismissDialog = false
        }
    }

    /**
     * Resets the show state so that a later show starts clean. The config's dismiss listener fires
     * here only on the direct dismiss() path. mShareData is released last.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        CommonLog.d(TAG, "onDismiss onDismiss $mSelfDismissDialog")

        mSelfDismissDialog = null
        mAdd = false
        mDismiss = true

        if (mShareData.config.onDismissListener != null && mCallOnDismissListenerInThisOnDismiss && mCallOnDismissListener) {
            mShareData.config.onDismissListener?.onDismiss()
        }
        mShareData.release()
    }

    /**
     * Returns true when there is no activity or window. Otherwise it tests FLAG_FULLSCREEN, so a
     * window whose flags include FLAG_FULLSCREEN yields true and flags of 0 yield false.
     */
    fun isParentFullScreen(): Boolean {
        val activity = activity
        return if (activity == null || activity.window == null) {
            true
        } else activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0

    }

    /**
     * Uses a fixed thumbnail view and clears any finder left over from an earlier show.
     */
    fun show(context: Context, fragmentManager: FragmentManager, config: Config?, thumbnailView: View?) {
        mShareData.applyConfig(config)
        mShareData.findThumbnailView = null
        mShareData.thumbnailView = thumbnailView
        showInner(context, fragmentManager)
    }

    /**
     * Uses a thumbnail finder and clears any fixed thumbnail view left over from an earlier show.
     */
    fun show(context: Context, fragmentManager: FragmentManager, config: Config?, findThumbnailView: IFindThumbnailView?) {
        mShareData.applyConfig(config)
        mShareData.thumbnailView = null
        mShareData.findThumbnailView = findThumbnailView
        showInner(context, fragmentManager)
    }

    /**
     * The PreloadImageView is sized to the screen but never attached. The starting image is loaded
     * into it before the dialog appears, and the drawable it produces is stored in mShareData and
     * forwarded to preDrawableLoadListener.
     */
    private fun showInner(context: Context, fragmentManager: FragmentManager) {
        val imageView = PreloadImageView(context)
        val displayMetrics = context.resources.displayMetrics
        val param = ViewGroup.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels)
        imageView.layoutParams = param
        imageView.setDrawableLoadListener { drawable ->
            mShareData.preLoadDrawable = drawable
            mShareData.preDrawableLoadListener?.onLoad(drawable)
        }
        loadImage(imageView)

        mSelfDismissDialog = null
        mCallOnDismissListenerInThisOnDismiss = false
        mCallOnDismissListener = true

        val dialogShowing = dialog != null && dialog!!.isShowing
        // If the dialog is already showing, it is reused without the entry animation.
        mShareData.showNeedAnim = !dialogShowing

        // Once state is saved, a synchronous showNow cannot be committed, so the fragment
        // dismisses instead.
        if (isStateSaved) {
            dismissAllowingStateLoss()
        } else if (isAdded || mAdd) {
            // isAtLeast(INITIALIZED) fails only for DESTROYED. If the fragment is alive and has a
            // root view, the existing view is re-initialised and showNow is skipped. Note that
            // this path runs initViewData before initEvent.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                dismissAllowingStateLoss()
            } else {
                if (mRootView != null) {
                    //为空则得到这里再走一次create 否则直接初始化数据 返回
                    initViewData()
                    initEvent()
                    return
                }
            }
        }
        mAdd = true
        showNow(fragmentManager, FRAGMENT_TAG)
    }

    /**
     * Nothing is loaded when no imageLoader is set. The loader gets a null source when sources is
     * null or the position is out of range. For example, with 3 sources and defaultShowPosition 3,
     * it is called with (3, null, imageView).
     */
    private fun loadImage(imageView: ImageView) {
        if (mShareData.config.imageLoader != null) {
            val defaultShowPosition = mShareData.config.defaultShowPosition
            if (mShareData.config.sources == null || defaultShowPosition >= mShareData.config.sources!!.size || defaultShowPosition < 0) {
                mShareData.config.imageLoader?.onLoadImage(defaultShowPosition, null, imageView)
            } else {
                mShareData.config.imageLoader?.onLoadImage(defaultShowPosition, mShareData.config.sources!![defaultShowPosition], imageView)
            }
        }
    }

    /**
     * If the helper starts an animated exit (exit() returns true), the onExit listener later does
     * the dismissal and calls the listener. Otherwise the dialog is dismissed at once and
     * onDismiss calls the listener, depending on callBack.
     */
    fun dismiss(callBack: Boolean) {
        if (mSelfDismissDialog == null) {
            // Once a dismiss is recorded, mSelfDismissDialog stays non-null until onDismiss
            // resets it; an animated exit is recorded by onExit. Nothing happens before the
            // lifecycle reaches CREATED.
            if (!mDismiss && lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                mCallOnDismissListener = callBack
                if (mPhotoPreviewHelper == null) {
                    mSelfDismissDialog = true
                    mCallOnDismissListenerInThisOnDismiss = true
                    dismissAllowingStateLoss()
                } else {
                    val hasEnter = mPhotoPreviewHelper!!.exit()
                    if (!hasEnter) {
                        mSelfDismissDialog = true
                        mCallOnDismissListenerInThisOnDismiss = true
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    private fun initViewData() {
        mCurrentPagerIndex = mShareData.config.defaultShowPosition
        // A new helper is created for every initialisation, starting at the configured position.
        mPhotoPreviewHelper = PhotoPreviewHelper(this, mCurrentPagerIndex)

        mTopBarView?.setOnBackClickListener {
            mPhotoPreviewHelper?.exit()
        }
        // System-sourced previews hide the save button.
        if (mShareData.config.isSystem){
            mTopBarView?.hideSaveButton()
        }
        // The index is shown against a count of 0 when sources is null.
        mTopBarView?.updateIndex(mCurrentPagerIndex, mShareData.config.sources?.size ?: 0)

        rlBeautyLab?.onSingleClick {
        }



        // Save and delete act only on the photo that is currently shown.
        mTopBarView?.setClickListener { type ->
            when (type) {
                PhotoMenuType.SAVE -> {
                    PhotoActionHelper.saveFileToSystem(getCurrentPhotoItem())
                }
                PhotoMenuType.DELETE -> {
                    PhotoActionHelper.deleteSystemPhotos(getCurrentPhotoItem())
                }
                else -> {}
            }
        }




        // This subscription is cancelled at ON_DESTROY. A close event marks a self-dismiss before
        // dismissing, so a later onExit returns early. mCallOnDismissListenerInThisOnDismiss stays
        // false on this path, so onDismiss does not call the dismiss listener.
        EventScope(this, Lifecycle.Event.ON_DESTROY).launch {
            broadcastChannel.openSubscription().consumeEach { busEvent ->
                when (busEvent.event) {
                    is ClosePhotoEditEvent -> {
                        CommonLog.d(TAG, "ClosePhotoPreviewDialogEvent")
                        mSelfDismissDialog = true
                        hideTopBottomUI()
                        dismissAllowingStateLoss()
                    }
                }

            }

        }

        // Runs last because the adapter needs the helper created above.
        prepareViewPager()
    }
    /**
     * Hides both bars at once, without animation, by shifting each one out by its own height (0 if
     * it is not laid out yet). They are made INVISIBLE, so the next toggleTopBottom treats them as
     * hidden and slides them in.
     */
    private fun hideTopBottomUI() {
        llTopBar?.visibility=View.INVISIBLE
        mBottomMenuView?.visibility=View.INVISIBLE

        mBottomMenuView?.translationY =
            mBottomMenuView?.height?.toFloat() ?: 0f // 底部菜单向下移动隐藏
        llTopBar?.translationY =
            -(llTopBar?.height?.toFloat() ?: 0f) // 顶部工具栏向上移动隐藏
    }
    /**
     * visible states what to treat as the current state. When it is null, the state is read from
     * llTopBar only, and the bottom menu follows it. For example, onEnd passes false, so both bars
     * slide in. A tap while the top bar is VISIBLE slides both out and leaves them GONE. The work
     * is posted so that heights are measured first.
     */
    private fun toggleTopBottom(visible: Boolean? = null) {
        // 获取当前顶部工具栏状态（是否可见）
        val isVisible = visible ?: (llTopBar?.visibility == View.VISIBLE)

        if (!isVisible) {
            // 显示顶部工具栏（从上方滑入）
            llTopBar?.post {
                llTopBar?.visibility = View.VISIBLE
                val startY = -(llTopBar?.height?.toFloat() ?: 0f) // 顶部工具栏初始位置在上方隐藏区域
                val endY = 0f // 顶部工具栏目标位置在正常显示区域
                llTopBar?.translationY = startY
                ObjectAnimator.ofFloat(llTopBar, "translationY", startY, endY).apply {
                    duration = 300
                    interpolator = DecelerateInterpolator()
                }.start()
            }

            // 显示底部菜单（从下方滑入）
            mBottomMenuView?.post {
                mBottomMenuView?.visibility = View.VISIBLE
                val startY = mBottomMenuView?.height?.toFloat() ?: 0f // 底部菜单初始位置在隐藏区域
                val endY = 0f // 底部菜单目标位置在正常显示区域
                mBottomMenuView?.translationY = startY
                ObjectAnimator.ofFloat(mBottomMenuView, "translationY", startY, endY).apply {
                    duration = 300
                    interpolator = DecelerateInterpolator()
                }.start()
            }
        } else {
            // 隐藏顶部工具栏（向上滑出）
            llTopBar?.post {
                val startY = 0f // 顶部工具栏初始状态在显示区域（0偏移）
                val height = llTopBar?.height?.toFloat() ?: 0f
                val endY = -height // 顶部工具栏滑出后隐藏到上方区域
                ObjectAnimator.ofFloat(llTopBar, "translationY", startY, endY).apply {
                    duration = 300
                    interpolator = DecelerateInterpolator()
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            llTopBar?.visibility = View.GONE
                        }
                    })
                }.start()
            }

            // 隐藏底部菜单（向下滑出）
            mBottomMenuView?.post {
                val startY = 0f // 底部菜单初始状态在显示区域（0偏移）
                val height = mBottomMenuView?.height?.toFloat() ?: 0f
                val endY = height // 底部菜单滑出后隐藏到下方区域
                ObjectAnimator.ofFloat(mBottomMenuView, "translationY", startY, endY).apply {
                    duration = 300
                    interpolator = DecelerateInterpolator()
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            mBottomMenuView?.visibility = View.GONE
                        }
                    })
                }.start()
            }
        }
    }

    private fun initEvent() {
        // Open phases: before the animation the pager jumps to the default position, swiping is
        // blocked while it runs, and afterwards the bars slide in and swiping is enabled again.
        mShareData.onOpenListener = object : PhotoPreviewHelper.OnOpenListener {
            override fun onStartPre() {
                CommonLog.d(TAG, "onOpen onStartPre")

                if (mViewPager != null) {
                    mViewPager!!.setCurrentItem(mShareData.config.defaultShowPosition)
                }

            }

            override fun onStart() {
                if (mViewPager != null) {
                    mViewPager!!.isUserInputEnabled = false
                }
            }

            override fun onEnd() {
                CommonLog.d(TAG, "onOpen onEnd")
                toggleTopBottom(false)
                if (mViewPager != null) {
                    mViewPager!!.isUserInputEnabled = true
                }
            }
        }
        // Exit phases: the bars are hidden immediately, swiping is blocked during the animation
        // and enabled again in onExit.
        mShareData.onExitListener = object : PhotoPreviewHelper.OnExitListener {
            override fun onStartPre() {
                CommonLog.d(TAG, "onExit onStartPre")
                hideTopBottomUI()
            }

            override fun onStart() {
                if (mViewPager != null) {
                    mViewPager!!.isUserInputEnabled = false
                }
            }

            override fun onExit() {
                CommonLog.d(TAG, "onExit onExit " + mSelfDismissDialog.toString())

                if (mViewPager != null) {
                    mViewPager!!.isUserInputEnabled = true
                }
                CommonLog.d(TAG,mShareData.config.fromType.toString())
                // If a dismissal is already recorded, for example by the close event, this returns
                // early so the dialog is not dismissed, and the listener not called, a second
                // time.
                if (mSelfDismissDialog != null) {
                    return
                }

                mSelfDismissDialog = true
                // The listener is read before dismissing, because onDismiss ends with
                // mShareData.release(). On this path it is called here rather than in onDismiss.
                val listener = mShareData.config.onDismissListener
                dismissAllowingStateLoss()
                if (listener != null && mCallOnDismissListener) {
                    listener.onDismiss()
                }

            }
        }
        // Returns true only when a config long-click listener exists and consumes the event. That
        // listener receives null as the source.
        mShareData.onLongClickListener = { position, view ->
            if (mShareData.config.onLongClickListener != null && mShareData.config.onLongClickListener!!.onLongClick(position, null, view)) {
                true
            } else  {
                false
            }
        }
        // A single tap on a page toggles both bars.
        mShareData.onClickListener = { _ ->
            toggleTopBottom()
        }


        // Deleted photos are matched by path and removed from a copy of the sources, which is then
        // stored back. Nothing happens when sources is null. newCount relies on the adapter
        // counting the updated list. For example, with sources [a, b, c] and current item 2,
        // deleting c gives newCount 2 and adjustedItem 1, and the top bar shows index 1 of 2.
        EventScope(this, Lifecycle.Event.ON_DESTROY).launch {
            broadcastChannel.openSubscription().consumeEach { busEvent ->
                when (val event = busEvent.event) {
                    is DeletePhotoEvent -> {
                        lifecycleScope.launch(Dispatchers.Main) { // 在主线程执行 UI 和数据修改
                            // 1. 更新数据模型

                            val deleteUris = event.photos
                            val mutableList = mShareData.config.sources?.toMutableList() ?: return@launch
                            mutableList.removeIf { item ->
                                item is PhotoItem && deleteUris.any { it.path==item.path }
                            }
                            mShareData.config.sources = mutableList

                            // 3. 通知 ViewPager2 更新 UI
                            mViewPager?.adapter?.notifyDataSetChanged() // 通知数据变化

                            // 4. 处理选中位置调整
                            val newCount = mViewPager?.adapter?.itemCount ?: 0
                            val currentItem = mViewPager?.currentItem ?: 0
                            var newSelected = false;
                            CommonLog.d(TAG,"newCount: $newCount current: $currentItem")
                            if (newCount > 0) {
                                // 原选中位置是否越界？调整到最后一个有效位置
                                val adjustedItem = if (currentItem >= newCount) newCount - 1 else currentItem
                                mViewPager?.setCurrentItem(adjustedItem, false)

                                if (mTopBarView != null) {
                                    mTopBarView?.updateIndex(adjustedItem, newCount)

                                }
                            }
                            // When nothing is left, the helper's animated exit is tried first. If
                            // it does not start, or there is no helper, the dialog is dismissed
                            // directly.
                            if (mutableList.isEmpty()) {
                                // 数据集为空，退出预览

                               newSelected = mPhotoPreviewHelper?.exit()?: false
                                CommonLog.d(TAG,"status: $newSelected" )

                                if (!newSelected){
                                    this@PreviewDialogFragment.dismissAllowingStateLoss()
                                }
                            }

                        }
                    }
                }

            }

        }



    }

    /**
     * Swiping stays off until the open listener's onEnd turns it back on. Each call alternates the
     * pager's id between view_pager_id and view_pager_id_next, so the id differs from the one it
     * had before.
     */
    private fun prepareViewPager() {
        if (mViewPager != null) {
            mViewPager!!.isUserInputEnabled = false
        }
        if (mViewPager != null && mViewPager!!.id == R.id.view_pager_id) {
            mViewPager!!.id = R.id.view_pager_id_next
        } else {
            mViewPager?.id = R.id.view_pager_id
        }

        val adapter = ImagePager2Adapter(mPhotoPreviewHelper, mShareData)
        if (mViewPager != null) {
            mPageChangeCallback?.let { mViewPager!!.unregisterOnPageChangeCallback(it) }
            mPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    if (mShareData.config.onPageChangeListener != null) {
                        mShareData.config.onPageChangeListener!!.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    }
                }

                override fun onPageSelected(position: Int) {
                    mCurrentPagerIndex = position
                    mPhotoPreviewHelper?.setPosition(position)
                    if (mTopBarView != null) {
                        // The index is updated only while mTopBarView itself is VISIBLE. Hiding
                        // llTopBar does not stop these updates.
                        mTopBarView?.visibility.let {
                            if (it == View.VISIBLE) {
                                mTopBarView?.updateIndex(
                                    position,
                                    adapter.getItemCount()
                                )

                            }

                        }
                    }

                    if (mShareData.config.onPageChangeListener != null) {
                        mShareData.config.onPageChangeListener!!.onPageSelected(position)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    if (mShareData.config.onPageChangeListener != null) {
                        mShareData.config.onPageChangeListener!!.onPageScrollStateChanged(state)
                    }
                }
            }
            mViewPager!!.registerOnPageChangeCallback(mPageChangeCallback!!)
        }
        if (mViewPager != null) {
            // The adapter is set after the callback is registered. The pager then jumps without
            // animation to mCurrentPagerIndex, which initViewData set from defaultShowPosition.
            mViewPager!!.adapter = adapter
        }
        if (mViewPager != null) {
            mViewPager!!.setCurrentItem(mCurrentPagerIndex, false)
        }
    }

}
