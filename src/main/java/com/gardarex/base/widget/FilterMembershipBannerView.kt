/*
 * Shows a banner for a selected filter that explains its membership status and can offer a
 * purchase button. The `update` overloads turn a filter, VIP flag and optional free-use count into
 * a banner state, fill the title, status and button, and then call `updateVisibility`. Showing and
 * hiding are animated by scaling the height and margins from cached full-size values to zero or
 * back, while fading and sliding the view. At the end of each animation, the full size is written
 * back to the layout params.
 */
package com.gardarex.base.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.gardarex.base.R
import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.databinding.ViewFilterMembershipBannerBinding
import com.obtara.common.ext.dp

class FilterMembershipBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private companion object {
        const val ANIMATION_DURATION = 250L
        /**
         * Applied directly to `translationY`, so it is in raw pixels and is not converted with
         * `dp`.
         */
        const val TRANSLATION_DISTANCE = 8f

        val SMALL_HEIGHT = 28.dp
        val LARGE_HEIGHT = 38.dp
    }

    var onPurchaseClick: (() -> Unit)? = null
    var onVisibilityChanged: ((Boolean) -> Unit)? = null

    private val binding = ViewFilterMembershipBannerBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    private var bannerVisible = false
    /**
     * A value of 0 means the full height is not known yet. `setSize` or `cacheExpandedLayout`
     * fills it in.
     */
    private var expandedHeight = 0
    private var expandedTopMargin = 0
    private var expandedBottomMargin = 0
    private var visibilityAnimator: ValueAnimator? = null

    init {
        binding.purchase.setOnClickListener { onPurchaseClick?.invoke() }
        // `bannerVisible` already starts false, so this call only hides the view at once and does
        // not fire `onVisibilityChanged`.
        update(FilterMembershipBannerState.Hidden)
    }

    fun setSize(size: FilterMembershipBannerSize) {
        val targetHeight = when (size) {
            FilterMembershipBannerSize.SMALL -> SMALL_HEIGHT
            FilterMembershipBannerSize.LARGE -> LARGE_HEIGHT
        }
        binding.membershipBackground.setImageResource(
            when (size) {
                FilterMembershipBannerSize.SMALL -> R.drawable.bg_member_ship_small
                FilterMembershipBannerSize.LARGE -> R.drawable.bg_member_ship_large
            }
        )
        // This is stored even when `layoutParams` is still null, so later animations expand to the
        // chosen size.
        expandedHeight = targetHeight
        layoutParams?.let {
            it.height = targetHeight
            layoutParams = it
        }
    }

    fun update(
        filter: EffectsItemModel?,
        isVip: Boolean,
        remainingFreeTimes: Int? = null,
    ): Boolean {
        // The order of the checks matters. A filter that is not VIP always hides the banner. A
        // non-null `remainingFreeTimes` takes priority over `isVip`, so a VIP user with a count of
        // 3 still sees the quota text and the purchase button.
        val state = when {
            filter == null || !filter.isVip -> FilterMembershipBannerState.Hidden
            remainingFreeTimes != null ->
                FilterMembershipBannerState.LimitedFreeQuota(remainingFreeTimes)

            isVip -> FilterMembershipBannerState.VipUnlocked(filter.title)
            filter.isLimitedFree() -> FilterMembershipBannerState.LimitedFree(filter.title)
            else -> FilterMembershipBannerState.Purchase(filter.title)
        }
        update(state)
        // Returns true exactly when the banner is being shown.
        return state != FilterMembershipBannerState.Hidden
    }

    fun update(state: FilterMembershipBannerState) {
        if (state == FilterMembershipBannerState.Hidden) {
            updateVisibility(false)
            return
        }
        val title: String
        val status: String?
        val showPurchase: Boolean
        when (state) {
            is FilterMembershipBannerState.VipUnlocked -> {
                title = context.getString(R.string.filter_membership_vip_title, state.title)
                status = context.getString(R.string.filter_membership_unlocked)
                showPurchase = false
            }

            is FilterMembershipBannerState.LimitedFree -> {
                title = context.getString(R.string.filter_membership_vip_title, state.title)
                status = context.getString(R.string.filter_membership_limited_free)
                showPurchase = false
            }

            is FilterMembershipBannerState.Purchase -> {
                title = context.getString(R.string.filter_membership_vip_title, state.title)
                status = null
                showPurchase = true
            }

            is FilterMembershipBannerState.LimitedFreeQuota -> {
                title = context.getString(
                    R.string.filter_membership_limited_free_quota,
                    state.remainingTimes,
                )
                status = null
                showPurchase = true
            }

            // `Hidden` already returned above. This branch keeps the `when` exhaustive so that
            // `title`, `status` and `showPurchase` are all assigned on every path that continues.
            FilterMembershipBannerState.Hidden -> return
        }
        binding.title.text = title
        binding.status.text = status
        binding.status.isVisible = status != null
        binding.purchase.isVisible = showPurchase
        (binding.title.layoutParams as? LayoutParams)?.let { params ->
            params.endToStart = if (showPurchase) R.id.purchase else R.id.status
            binding.title.layoutParams = params
        }
        updateVisibility(true)
    }

    /**
     * Gives the space the banner takes when fully shown. For example, 28 dp of height plus top and
     * bottom margins of 4 dp each gives 36 dp.
     */
    fun expandedSpace(): Int {
        cacheExpandedLayout()
        return expandedHeight + expandedTopMargin + expandedBottomMargin
    }

    private fun updateVisibility(visible: Boolean) {
        // A repeated hide still cancels any running animation and hides the view at once. A
        // repeated show changes nothing here, because the text was already updated by the caller.
        if (bannerVisible == visible) {
            if (!visible) {
                visibilityAnimator?.cancel()
                isVisible = false
            }
            return
        }
        bannerVisible = visible
        // Saves the full size before the animation starts shrinking the layout params toward zero.
        cacheExpandedLayout()
        visibilityAnimator?.cancel()
        // Runs before the animation starts and passes the target visibility, not the finished one.
        onVisibilityChanged?.invoke(visible)
        val params = layoutParams as? MarginLayoutParams

        if (visible) {
            isVisible = true
            // A show starts fully collapsed, so the banner grows from 0 height.
            applyAnimatedLayout(params, 0f)
            alpha = 0f
            translationY = -TRANSLATION_DISTANCE
            animateVisibility(params, visible = true)
        } else {
            animateVisibility(params, visible = false)
        }
    }

    private fun animateVisibility(params: MarginLayoutParams?, visible: Boolean) {
        val animator = ValueAnimator.ofFloat(
            if (visible) 0f else 1f,
            if (visible) 1f else 0f,
        ).apply {
            duration = ANIMATION_DURATION
            interpolator = DecelerateInterpolator(1.5f)
            addUpdateListener {
                val progress = it.animatedValue as Float
                applyAnimatedLayout(params, progress)
                alpha = progress
                translationY = -TRANSLATION_DISTANCE * (1f - progress)
            }
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // `updateVisibility` cancels the old animator while `visibilityAnimator` still
                // points to it. This check makes only the current animator's end callback apply
                // its final layout.
                if (visibilityAnimator !== animator) return
                visibilityAnimator = null
                if (visible) {
                    applyExpandedLayout(params)
                    alpha = 1f
                    translationY = 0f
                } else {
                    isVisible = false
                    // Restores the full size while the view is gone. This way the next show and
                    // `expandedSpace` read full values instead of zeros.
                    applyExpandedLayout(params)
                    alpha = 1f
                    translationY = 0f
                }
            }
        })
        animator.start()
        visibilityAnimator = animator
    }

    // Remembers the fully expanded height and margins so they can be restored after animating.
    private fun cacheExpandedLayout() {
        val params = layoutParams ?: return
        // Only positive heights are saved, because `MATCH_PARENT` and `WRAP_CONTENT` are negative.
        // The measured height is used only when nothing has been saved yet.
        if (params.height > 0) {
            expandedHeight = params.height
        } else if (expandedHeight == 0 && measuredHeight > 0) {
            expandedHeight = measuredHeight
        }
        (params as? MarginLayoutParams)?.let {
            // A zero margin seen after a collapse does not erase a saved margin. For example, if
            // 12 is saved and the params show 0, 12 is kept.
            if (it.topMargin > 0 || expandedTopMargin == 0) {
                expandedTopMargin = it.topMargin
            }
            if (it.bottomMargin > 0 || expandedBottomMargin == 0) {
                expandedBottomMargin = it.bottomMargin
            }
        }
    }

    private fun applyAnimatedLayout(params: MarginLayoutParams?, progress: Float) {
        params ?: return
        // The size scales linearly with progress. For example, a full height of 114 px at progress
        // 0.5 gives 57 px, and the `toInt` call rounds toward zero.
        params.height = (expandedHeight * progress).toInt()
        params.topMargin = (expandedTopMargin * progress).toInt()
        params.bottomMargin = (expandedBottomMargin * progress).toInt()
        layoutParams = params
    }

    private fun applyExpandedLayout(params: MarginLayoutParams?) {
        params ?: return
        params.height = expandedHeight
        params.topMargin = expandedTopMargin
        params.bottomMargin = expandedBottomMargin
        layoutParams = params
    }
}
