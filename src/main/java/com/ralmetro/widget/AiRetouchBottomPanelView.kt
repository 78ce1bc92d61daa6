/*
 * Drives a bottom editing panel that has two modes. In the normal mode, a tab strip sits above a
 * ViewPager2 of AI effect pages. In the local-effect mode, a local-effect tab swaps the strip for
 * a confirm bar and one hosted page, and the whole view slides up from offscreen. panelTabs holds
 * every tab in strip order, and normalTabs holds only the pager tabs, so the code keeps
 * translating between strip indices and pager positions. Selecting an AI effect drives an animated
 * generation banner whose price depends on the VIP flag and the discount rate. Selecting a local
 * filter drives the membership banner. setTabsConfig must run before any page exists, and the
 * mark* methods report generation progress keyed by effect key.
 */
package com.ralmetro.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.channel.NativeToFlutterBridge
import com.gardarex.base.channel.NativeToFlutterCallback
import com.gardarex.base.channel.VipPurchaseScene
import com.gardarex.base.ext.fixEdgeScrollIssue
import com.gardarex.base.helper.FlutterCameraEffectConfigLoader
import com.gardarex.base.widget.FilterMembershipBannerSize
import com.gardarex.base.widget.FilterMembershipBannerState
import com.gardarex.base.widget.effect.IEffectManager
import com.ralmetro.album.R
import com.ralmetro.album.databinding.LayoutAiRetouchBottomPanelBinding
import com.ralmetro.bean.AiRetouchEffectItem
import com.ralmetro.bean.AiRetouchPanelTab
import com.ralmetro.bean.AiRetouchTab
import com.ralmetro.bean.flattenAiRetouchPanelTabs
import com.obtara.common.ext.getDp
import com.obtara.widget.tablayout.XTabLayout

import kotlin.math.ceil

/**
 * Owners talk to the panel through the public methods below and the on* callback properties, which
 * default to no-ops.
 */
class AiRetouchBottomPanelView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

	/**
	 * Inflating with attachToParent true makes the layout's children direct children of this
	 * FrameLayout.
	 */
	private val binding = LayoutAiRetouchBottomPanelBinding.inflate(LayoutInflater.from(context), this, true)

	/**
	 * Null until bindLocalEffectControls runs; pages created earlier receive it then, and pages
	 * created later receive it from the adapter or showLocalEffectPanel.
	 */
	private var editActionBar: AiRetouchEditActionBar? = null

	private var effectManager: IEffectManager? = null

	/**
	 * Every tab in strip order; bindTabLayout adds one view per entry, so a strip index is also an
	 * index into this list.
	 */
	private var panelTabs: List<AiRetouchPanelTab> = emptyList()

	/**
	 * Non-local tabs only, and a pager position is an index here; with tabs [A, CAT, B] where CAT
	 * is local, strip index 2 (B) maps to pager position 1.
	 */
	private var normalTabs: List<AiRetouchPanelTab> = emptyList()

	/**
	 * Pages built by the pager adapter, used to broadcast clears and control binding; emptied in
	 * refreshTabs and refilled as pages bind again.
	 */
	private val pageViews = mutableListOf<AiRetouchTabPageView>()

	/**
	 * Handed to every pager page on bind; only the four-argument setTabsConfig changes it, and
	 * blank keys become null.
	 */
	private var initialSelectedAbilityKey: String? = null

	/**
	 * Non-null exactly while the local-effect panel is open: set in showLocalEffectPanel, cleared
	 * in showTabsModeImmediately.
	 */
	private var localEffectPageView: AiRetouchTabPageView? = null

	/**
	 * The running slide in or out of the whole view; each new slide cancels the previous one
	 * first.
	 */
	private var localEffectAnimator: Animator? = null

	private var localEffectContentAnimator: ValueAnimator? = null

	/**
	 * Only the animator stored here may finalize the banner host when it ends.
	 */
	private var generationBannerAnimator: ValueAnimator? = null

	/**
	 * The AI effect the generation banner describes; handleAiEffectSelected clears
	 * selectedLocalFilter when it sets this.
	 */
	private var selectedAiEffect: AiRetouchEffectItem? = null

	private var selectedLocalFilter: EffectsItemModel? = null

	/**
	 * Null means no free-use count is known; cleared whenever the local panel opens or closes.
	 */
	private var remainingFreeTimes: Int? = null

	private var isVip: Boolean = false

	/**
	 * Multiplier on a VIP's points price; starts at 0.8 and is replaced only by positive values.
	 */
	private var memberCreditDiscountRate: Double = 0.8

	/**
	 * The last requested banner state, which may differ from the host's visibility mid-animation;
	 * repeated requests for the same state skip the animation.
	 */
	private var generationBannerVisible: Boolean = false

	/**
	 * At most one of these two keys is set by the mark* methods, and the banner picks its action
	 * text from whichever matches the selected effect.
	 */
	private var generatingEffectKey: String? = null

	private var generatedEffectKey: String? = null

	var onEffectSelected: (AiRetouchEffectItem) -> Unit = {}

	var onLocalEffectSelected: (EffectsItemModel) -> Unit = {}

	var onGenerateAiEffect: (AiRetouchEffectItem) -> Unit = {}

	var onLocalEffectPageSelected: () -> Unit = {}

	var onLocalEffectCancel: () -> Unit = {}

	var onLocalEffectConfirm: () -> Unit = {}

	/**
	 * With no effect selected yet, the final refreshGenerationBanner keeps the banner hidden.
	 */
	init {
		binding.filterMembershipBanner.setSize(FilterMembershipBannerSize.SMALL)
		setupViewPager()
		binding.imgCancelLocalEffect.setOnClickListener { onLocalEffectCancel() }
		binding.imgConfirmLocalEffect.setOnClickListener { onLocalEffectConfirm() }
		binding.generationBanner.onGenerateClick = {
			// Taps with nothing selected do nothing; a member-only effect tapped by a non-VIP
			// opens the purchase dialog instead of reaching onGenerateAiEffect.
			selectedAiEffect?.let { effect ->
				if (effect.memberOnly && !isVip) {
					NativeToFlutterBridge.openVipPurchaseDialog(VipPurchaseScene.MEMBER_RETOUCH)
				} else {
					onGenerateAiEffect(effect)
				}
			}
		}
		// Both banners are refreshed so the generation price and the filter banner agree with the
		// new membership state.
		binding.generationBanner.onMembershipStatusChanged = { vip ->
			isVip = vip
			refreshGenerationBanner()
			refreshFilterMembershipBanner()
		}
		binding.filterMembershipBanner.onPurchaseClick = {
			NativeToFlutterBridge.openVipPurchaseDialog(VipPurchaseScene.MEMBER_FILTER)
		}
		// Only while local content is showing, the content area grows or shrinks by the banner
		// spacing to match the banner.
		binding.filterMembershipBanner.onVisibilityChanged = { visible ->
			if (binding.localEffectContentHost.visibility == VISIBLE) {
				updateLocalEffectContentLayout(
					showsBanner = visible,
					animate = true,
				)
			}
		}
		refreshGenerationBanner()
	}

	/**
	 * Pushes the controls into every existing page, including the local page if it is open.
	 */
	fun bindLocalEffectControls(editActionBar: AiRetouchEditActionBar, effectManager: IEffectManager) {
		this.editActionBar = editActionBar
		this.effectManager = effectManager
		pageViews.forEach { it.bindLocalEffectControls(editActionBar, effectManager) }
		localEffectPageView?.bindLocalEffectControls(editActionBar, effectManager)
	}

	/**
	 * Clears selection and generation state before the tabs are rebuilt; this overload adds no
	 * local tabs and keeps initialSelectedAbilityKey.
	 */
	fun setTabsConfig(config: List<AiRetouchTab>) {
		panelTabs = config.flattenAiRetouchPanelTabs()
		selectedAiEffect = null
		selectedLocalFilter = null
		generatingEffectKey = null
		generatedEffectKey = null
		refreshTabs()
	}

	fun setTabsConfig(config: List<AiRetouchTab>, cameraConfig: FlutterCameraEffectConfigLoader.CameraEffectConfig, selectedTabKey: String? = null, selectedAbilityKey: String? = null) {
		initialSelectedAbilityKey = selectedAbilityKey?.takeIf { it.isNotBlank() }
		// Local tabs from cameraConfig are appended after the configured tabs, so they come last
		// in the strip.
		panelTabs = config.flattenAiRetouchPanelTabs(cameraConfig).withLocalEffectTabs(cameraConfig)
		selectedAiEffect = null
		selectedLocalFilter = null
		generatingEffectKey = null
		generatedEffectKey = null
		refreshTabs(selectedTabKey)
	}

	/**
	 * 当配置中缺少猫宝贝/狗宝贝/滤镜等本地效果标签页且对应效果列表非空时，本地补入这些标签页。
	 */
	private fun List<AiRetouchPanelTab>.withLocalEffectTabs(cameraConfig: FlutterCameraEffectConfigLoader.CameraEffectConfig): List<AiRetouchPanelTab> {
		val result = toMutableList()
		// Empty effect lists add nothing, and a tab already carrying the key wins over the local
		// one.
		fun addIfMissing(key: String, name: String, effects: List<EffectsItemModel>) {
			if (effects.isEmpty()) return
			if (result.any { it.key == key }) return
			result.add(AiRetouchPanelTab(key = key, name = name, effectItems = effects, localEffectTab = true))
		}
		addIfMissing("CAT_BEAUTY", context.getString(R.string.ai_retouch_cat_beauty), cameraConfig.beauties.cat)
		addIfMissing("DOG_BEAUTY", context.getString(R.string.ai_retouch_dog_beauty), cameraConfig.beauties.dog)
		addIfMissing("FILTER", context.getString(R.string.ai_retouch_filter), cameraConfig.filters)
		return result
	}

	/**
	 * The animated exit runs only while the local panel is really on screen; that path resets
	 * state when the slide ends, and otherwise the reset happens at once.
	 */
	fun showTabsMode(animate: Boolean = true) {
		if (animate && localEffectPageView != null && binding.localEffectContentHost.visibility == VISIBLE) {
			animateLocalEffectPanelOut()
			return
		}
		localEffectAnimator?.cancel()
		showTabsModeImmediately()
	}

	/**
	 * pageViews is emptied before notifyDataSetChanged, so the following binds register exactly
	 * the current pages.
	 */
	private fun refreshTabs(selectedTabKey: String? = null) {
		pageViews.clear()
		normalTabs = panelTabs.filterNot { it.localEffectTab }
		bindTabLayout()
		// Keeps every page attached; coerceAtLeast(1) holds the limit valid with no normal tabs,
		// since ViewPager2 rejects 0.
		binding.viewPager.offscreenPageLimit = normalTabs.size.coerceAtLeast(1)
		// Swiping is off, so page changes come only from the tab strip.
		binding.viewPager.isUserInputEnabled = false
		binding.viewPager.adapter?.notifyDataSetChanged()
		showTabsMode(animate = false)

		// A blank or unknown key gives null. A key naming a local tab, such as CAT_BEAUTY, is not
		// in normalTabs and also gives null, so the pager and the strip both stay on page 0.
		val initialTab = selectedTabKey
			?.takeIf { it.isNotBlank() }
			?.let { key -> normalTabs.firstOrNull { it.key == key } }
		val initialNormalIndex = initialTab
			?.let { tab -> normalTabs.indexOf(tab).takeIf { it >= 0 } }
			?: 0
		binding.viewPager.setCurrentItem(initialNormalIndex, false)

		// 优先选中指定标签，否则选中当前页对应的标签
		val selectedTabIndex = initialTab
			?.let { tabToSelect -> panelTabs.indexOf(tabToSelect).takeIf { it >= 0 } }
			?: panelTabs.indexOf(normalTabs.getOrNull(initialNormalIndex))
		// Stays -1 with no tabs, because getOrNull yields null and indexOf(null) finds nothing, so
		// the strip is left alone.
		if (selectedTabIndex >= 0) {
			binding.tabLayout.setCurrentItem(selectedTabIndex, scroll = true)
		}
	}

	/**
	 * Undoes everything showLocalEffectPanel set up, including the view's own slide offset, and
	 * clears all selection and generation state.
	 */
	private fun showTabsModeImmediately() {
		editActionBar?.hideProgress()
		binding.localEffectPageHost.removeAllViews()
		binding.localEffectContentHost.visibility = GONE
		binding.localEffectContentHost.translationY = 0f
		binding.tabLayout.visibility = VISIBLE
		binding.localEffectConfirmBar.visibility = GONE
		binding.localEffectConfirmBar.translationY = 0f
		translationY = 0f
		localEffectPageView = null
		selectedLocalFilter = null
		remainingFreeTimes = null
		selectedAiEffect = null
		generatingEffectKey = null
		generatedEffectKey = null
		// Passing false also clears the AI selection inside every pager page.
		updateGenerationBannerVisibility(visible = false)
		updateLocalEffectContentLayout(
			showsBanner = false,
			animate = false,
		)
		// Hidden directly rather than through refreshFilterMembershipBanner, because the filter
		// and count were just cleared.
		binding.filterMembershipBanner.update(FilterMembershipBannerState.Hidden)
	}

	/**
	 * Does nothing unless the local panel is open.
	 */
	fun syncLocalEffectSelection() {
		localEffectPageView?.syncLocalEffectSelection()
	}

	fun updateCommercialContext(isVip: Boolean, memberCreditDiscountRate: Double) {
		this.isVip = isVip
		// Zero or negative rates are ignored, and the previous rate stays.
		if (memberCreditDiscountRate > 0.0) {
			this.memberCreditDiscountRate = memberCreditDiscountRate
		}
		refreshGenerationBanner()
		refreshFilterMembershipBanner()
	}

	fun setFilterLimitedFreeRemainingTimes(remainingTimes: Int?) {
		remainingFreeTimes = remainingTimes
		refreshFilterMembershipBanner()
	}

	/**
	 * Clearing generatedEffectKey makes the banner show the in-progress state rather than the
	 * regenerate action.
	 */
	fun markGenerating(effectKey: String) {
		generatingEffectKey = effectKey
		generatedEffectKey = null
		refreshGenerationBanner()
	}

	fun markGenerationSucceeded(effectKey: String) {
		// A success for a key that is no longer generating is dropped, for example after another
		// effect was selected and its reset cleared generatingEffectKey.
		if (generatingEffectKey == effectKey) {
			generatingEffectKey = null
			generatedEffectKey = effectKey
			refreshGenerationBanner()
		}
	}

	fun markGenerationFailed(effectKey: String? = null) {
		// A null key clears the generating state whatever effect it belongs to.
		if (effectKey == null || generatingEffectKey == effectKey) {
			generatingEffectKey = null
			generatedEffectKey = null
			refreshGenerationBanner()
		}
	}

	/**
	 * Leaves the local filter and the filter banner untouched.
	 */
	fun clearAiEffectSelection() {
		pageViews.forEach { it.clearAiEffectSelection() }
		localEffectPageView?.clearAiEffectSelection()
		selectedAiEffect = null
		generatingEffectKey = null
		generatedEffectKey = null
		updateGenerationBannerVisibility(visible = false)
	}

	private fun bindTabLayout() {
		binding.tabLayout.removeAllViews()
		binding.tabLayout.configTabLayoutConfig {
			// Returns true for a user tap on the tab the pager already shows, and for a user tap
			// on a local-effect tab after opening its panel; every other case returns false.
			setOnSelectItemView { _, index, _, userAction ->
				val tab = panelTabs.getOrNull(index)
				val normalIndex = tab?.let { normalTabs.indexOf(it) } ?: -1
				when {
					userAction && normalIndex >= 0 && normalIndex == binding.viewPager.currentItem -> true
					else -> {
						// A user tap on another normal tab drops the current AI and filter
						// selection and hides the generation banner.
						if (userAction && tab?.localEffectTab != true) {
							selectedAiEffect = null
							selectedLocalFilter = null
							generatingEffectKey = null
							generatedEffectKey = null
							updateGenerationBannerVisibility(visible = false)
						}
						val showsLocalEffect = userAction && tab?.localEffectTab == true
						if (showsLocalEffect && tab != null) {
							showLocalEffectPanel(tab)
						}
						showsLocalEffect
					}
				}
			}
			// Moves the pager to the last selected tab; a local tab has no pager position (indexOf
			// gives -1), so the pager stays where it is.
			setOnSelectIndexChange { _, selectIndexList, _, smooth ->
				panelTabs.getOrNull(selectIndexList.lastOrNull() ?: -1)?.let { tab ->
					val normalIndex = normalTabs.indexOf(tab)
					if (normalIndex >= 0 && binding.viewPager.currentItem != normalIndex) {
						binding.viewPager.setCurrentItem(normalIndex, smooth)
					}
				}
			}
		}
		// Views are added in panelTabs order, which keeps strip indices and panelTabs indices
		// equal.
		panelTabs.forEach { tab ->
			val tabView = TextView(binding.tabLayout.context).apply {
				text = tab.name
				gravity = Gravity.CENTER
				textSize = 12f
				layoutParams = XTabLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT
				).apply {
					marginStart = getDp(16)
					marginEnd = getDp(16)
				}
			}
			binding.tabLayout.addView(tabView)
		}
	}

	/**
	 * Clears every selection and collapses the content area before the slide starts, so the panel
	 * never opens showing the previous tab's banners.
	 */
	private fun showLocalEffectPanel(tab: AiRetouchPanelTab) {
		pageViews.forEach { it.clearAiEffectSelection() }
		selectedLocalFilter = null
		remainingFreeTimes = null
		selectedAiEffect = null
		generatingEffectKey = null
		generatedEffectKey = null
		updateGenerationBannerVisibility(visible = false)
		binding.filterMembershipBanner.update(FilterMembershipBannerState.Hidden)
		updateLocalEffectContentLayout(
			showsBanner = false,
			animate = false,
		)
		// Moves the whole view offscreen before the local views become visible, so the panel
		// appears only as it slides up.
		prepareLocalEffectPanelForEnter()
		editActionBar?.setUndoRedoVisible(false)
		binding.tabLayout.visibility = GONE
		binding.localEffectConfirmBar.visibility = VISIBLE
		binding.localEffectContentHost.visibility = VISIBLE
		binding.tvLocalEffectTitle.text = tab.name

		// Each opening builds a fresh page that is not in pageViews and is reachable only through
		// localEffectPageView.
		binding.localEffectPageHost.removeAllViews()
		val pageView = AiRetouchTabPageView(context).also {
			it.layoutParams = ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			)
			it.onEffectSelected = ::handleAiEffectSelected
			it.onLocalEffectSelected = onLocalEffectSelected
			// The banner is refreshed at once with the cached VIP flag, then again when the bridge
			// answers the fresh status and discount queries.
			it.onLocalFilterSelected = { filter ->
				selectedLocalFilter = filter
				refreshFilterMembershipBanner()
				refreshFilterMembershipStatus()
			}
		}
		val actionBar = editActionBar
		val manager = effectManager
		if (actionBar != null && manager != null) {
			pageView.bindLocalEffectControls(actionBar, manager)
		}
		pageView.setTab(tab)
		editActionBar?.setUndoRedoVisible(false)
		localEffectPageView = pageView
		binding.localEffectPageHost.addView(pageView)
		// The slide is posted, so onLocalEffectPageSelected fires before the animation starts.
		animateLocalEffectPanelIn()
		onLocalEffectPageSelected()
	}

	/**
	 * Shared by the pager pages and the local page; a new effect resets the generation keys, so
	 * the banner shows the start action with a freshly computed price.
	 */
	private fun handleAiEffectSelected(effect: AiRetouchEffectItem) {
		selectedAiEffect = effect
		selectedLocalFilter = null
		generatingEffectKey = null
		generatedEffectKey = null
		refreshGenerationBanner()
		onEffectSelected(effect)
	}

	private fun animateLocalEffectPanelIn() {
		localEffectAnimator?.cancel()
		// Posting lets layout finish first, and the check drops the slide if the panel closed
		// before the post ran; the animation runs from the offscreen offset to 0.
		post {
			if (localEffectPageView == null || binding.localEffectContentHost.visibility != VISIBLE) {
				return@post
			}
			val animator = ObjectAnimator.ofFloat(this, TRANSLATION_Y, translationY, 0f).apply {
				duration = LOCAL_EFFECT_PANEL_ANIMATION_DURATION_MS
				interpolator = AccelerateDecelerateInterpolator()
				addListener(object : AnimatorListenerAdapter() {
					override fun onAnimationEnd(animation: Animator) {
						localEffectAnimator = null
					}
				})
			}
			animator.start()
			localEffectAnimator = animator
		}
	}

	private fun animateLocalEffectPanelOut() {
		localEffectAnimator?.cancel()
		// A cancelled slide skips showTabsModeImmediately, because Android still calls
		// onAnimationEnd after onAnimationCancel and a new panel may already be opening.
		var cancelled = false
		val animator = ObjectAnimator.ofFloat(this, TRANSLATION_Y, translationY, getPanelOffscreenTranslation()).apply {
			duration = LOCAL_EFFECT_PANEL_ANIMATION_DURATION_MS
			interpolator = AccelerateDecelerateInterpolator()
			addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationCancel(animation: Animator) {
					cancelled = true
				}

				override fun onAnimationEnd(animation: Animator) {
					if (!cancelled) {
						showTabsModeImmediately()
					}
					localEffectAnimator = null
				}
			})
		}
		animator.start()
		localEffectAnimator = animator
	}

	private fun prepareLocalEffectPanelForEnter() {
		localEffectAnimator?.cancel()
		translationY = getPanelOffscreenTranslation()
	}

	/**
	 * Pushes the view fully below the screen, past the bottom system bar: height 300 px with a 48
	 * px inset gives 348. With no insets available, the inset counts as 0.
	 */
	private fun getPanelOffscreenTranslation(): Float {
		val bottomInset = ViewCompat.getRootWindowInsets(this)
			?.getInsets(WindowInsetsCompat.Type.systemBars())
			?.bottom
			?: 0
		return (height + bottomInset).toFloat()
	}

	private fun setupViewPager() {
		binding.viewPager.adapter = TabPagerAdapter()
		binding.viewPager.isUserInputEnabled = false
		// Starts at 1; refreshTabs raises the limit once the tabs are known.
		binding.viewPager.offscreenPageLimit = 1
		binding.viewPager.fixEdgeScrollIssue()
		binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
			override fun onPageSelected(position: Int) {
				updateBottomMode(position)
			}
		})
	}

	/**
	 * Keeps the strip on the tab that matches the pager page, mapping a pager position back to its
	 * strip index.
	 */
	private fun updateBottomMode(position: Int) {
		val tab = normalTabs.getOrNull(position) ?: return
		val tabLayoutIndex = panelTabs.indexOf(tab)
		if (tabLayoutIndex >= 0) {
			binding.tabLayout.setCurrentItem(tabLayoutIndex, scroll = true)
		}
	}

	/**
	 * Sends two independent asynchronous queries whose answers may arrive in either order. VIP
	 * errors and a missing implementation count as non-VIP. A failed discount query leaves the old
	 * rate in place.
	 */
	fun refreshFilterMembershipStatus() {
		NativeToFlutterBridge.isVip(object : NativeToFlutterCallback {
			override fun onSuccess(result: Any?) {
				isVip = result == true
				refreshGenerationBanner()
				refreshFilterMembershipBanner()
			}

			override fun onError(code: String, message: String?, details: Any?) {
				isVip = false
				refreshGenerationBanner()
				refreshFilterMembershipBanner()
			}

			override fun onNotImplemented() {
				isVip = false
				refreshGenerationBanner()
				refreshFilterMembershipBanner()
			}
		})
		NativeToFlutterBridge.memberCreditDiscountRate(object : NativeToFlutterCallback {
			override fun onSuccess(result: Any?) {
				(result as? Number)?.toDouble()?.takeIf { it > 0.0 }?.let { memberCreditDiscountRate = it }
				refreshGenerationBanner()
			}
		})
	}

	/**
	 * Builds a category·name title from the first tab whose aiItems contain the selected key,
	 * falling back to a fixed category title. A blank name or key hides the banner, and hiding
	 * also clears the page selections.
	 */
	private fun refreshGenerationBanner() {
		val effect = selectedAiEffect
		val category = effect?.let { selectedEffect ->
			panelTabs.firstOrNull { tab -> tab.aiItems.any { it.key == selectedEffect.key } }?.name
		}
		val effectName = effect?.name?.takeIf { it.isNotBlank() }
		val title = effectName?.let {
			val categoryTitle = category?.takeIf(String::isNotBlank) ?: "AI修图"
			"$categoryTitle·$it"
		}
		val effectKey = effect?.key?.takeIf { it.isNotBlank() }

		if (title.isNullOrBlank() || effectKey.isNullOrBlank()) {
			updateGenerationBannerVisibility(visible = false)
			return
		}

		val basePrice = effect?.pointsPrice?.takeIf { it > 0 }
		val isLimitedFree = effect?.isLimitedFree() == true
		// VIP prices are discounted and rounded up: 25 points at 0.8 give 20, and 13 points give
		// ceil(10.4), which is 11. A limited-free effect keeps its base price here but shows none
		// below; a missing or non-positive price shows none either.
		val actualPrice = basePrice?.let { price ->
			if (isVip && !isLimitedFree) {
				ceil(price * memberCreditDiscountRate.coerceAtLeast(0.0)).toInt()
			} else {
				price
			}
		}
		val generating = generatingEffectKey == effectKey
		// Generating wins over generated, so a key marked generating always shows the in-progress
		// text.
		val actionText = when {
			generating -> "生成中"
			generatedEffectKey == effectKey -> "再次生成"
			else -> "开始生成"
		}
		updateGenerationBannerVisibility(visible = true)
		binding.generationBanner.configure(
			title = title,
			actionTitle = actionText,
			pointsPrice = if (isLimitedFree) null else actualPrice,
			showDiscount = isVip && memberCreditDiscountRate < 1.0 && basePrice != null && !isLimitedFree,
			isGenerating = generating,
		)
	}

	private fun refreshFilterMembershipBanner() {
		binding.filterMembershipBanner.update(
			filter = selectedLocalFilter,
			isVip = isVip,
			remainingFreeTimes = remainingFreeTimes,
		)
	}

	/**
	 * Hiding clears the page selections on every call, even when the banner is already hidden; the
	 * animation runs only when the state changes.
	 */
	private fun updateGenerationBannerVisibility(visible: Boolean) {
		if (!visible) {
			pageViews.forEach { it.clearAiEffectSelection() }
		}
		if (generationBannerVisible == visible) {
			return
		}
		generationBannerVisible = visible
		animateGenerationBannerHost(visible)
	}

	private fun animateGenerationBannerHost(visible: Boolean) {
		generationBannerAnimator?.cancel()
		val host = binding.generationBannerHost
		// Hiding an already gone host needs no animation.
		if (visible) {
			host.visibility = VISIBLE
		} else if (host.visibility != VISIBLE) {
			return
		}

		val targetHeight = measureGenerationBannerHostHeight()
		// A zero measured height, for example before the parent has a width, snaps straight to the
		// final visibility.
		if (targetHeight <= 0) {
			host.visibility = if (visible) VISIBLE else GONE
			return
		}

		// Continues from the current height, so reversing mid-way is smooth: 60 of 120 px starts
		// at 0.5. Otherwise showing starts at 0, and hiding starts at the current alpha.
		val startProgress = if (host.height > 0) {
			host.height.toFloat() / targetHeight.toFloat()
		} else if (visible) {
			0f
		} else {
			host.alpha
		}.coerceIn(0f, 1f)
		var cancelled = false
		val animator = ValueAnimator.ofFloat(startProgress, if (visible) 1f else 0f).apply {
			duration = LOCAL_EFFECT_PANEL_ANIMATION_DURATION_MS
			interpolator = AccelerateDecelerateInterpolator()
			addUpdateListener { animation ->
				applyGenerationBannerHostProgress(host, targetHeight, animation.animatedValue as Float)
			}
			addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationCancel(animation: Animator) {
					cancelled = true
				}

				override fun onAnimationEnd(animation: Animator) {
					// Ends from an animator that has since been replaced are ignored. Cancelled
					// runs clear the field but leave the last frame as it is.
					if (generationBannerAnimator !== this@apply) return
					generationBannerAnimator = null
					if (cancelled) return
					val params = host.layoutParams
					if (visible) {
						// The height goes back to WRAP_CONTENT so the banner can resize with its
						// content after the animation.
						params.height = LayoutParams.WRAP_CONTENT
						host.alpha = 1f
					} else {
						host.visibility = GONE
						params.height = LayoutParams.WRAP_CONTENT
						host.alpha = 1f
					}
					host.translationY = 0f
					host.layoutParams = params
				}
			})
		}
		animator.start()
		generationBannerAnimator = animator
	}

	/**
	 * Measures at the current width, or the parent's width if the host is unlaid, with unbounded
	 * height; it also leaves the height at WRAP_CONTENT until the first frame overrides it.
	 */
	private fun measureGenerationBannerHostHeight(): Int {
		val host = binding.generationBannerHost
		val params = host.layoutParams.apply {
			height = LayoutParams.WRAP_CONTENT
		}
		host.layoutParams = params
		val parentWidth = (host.parent as? View)?.width ?: 0
		val targetWidth = host.width.takeIf { it > 0 } ?: parentWidth
		host.measure(
			View.MeasureSpec.makeMeasureSpec(targetWidth, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
		)
		return host.measuredHeight
	}

	/**
	 * Progress 0.25 toward 120 px gives a height of 30, an alpha of 0.25 and a 6 dp downward
	 * offset.
	 */
	private fun applyGenerationBannerHostProgress(host: View, targetHeight: Int, progress: Float) {
		host.layoutParams = host.layoutParams.apply {
			height = (targetHeight * progress).toInt()
		}
		host.alpha = progress
		host.translationY = getDp(8) * (1f - progress)
	}

	/**
	 * Showing the banner grows the content area from 95 dp to 127 dp and pushes the list down by
	 * 32 dp, making room for the banner above the list. Already matching values cause no work.
	 */
	private fun updateLocalEffectContentLayout(showsBanner: Boolean, animate: Boolean) {
		val targetContentHeight = if (showsBanner) LOCAL_EFFECT_CONTENT_HEIGHT else DEFAULT_CONTENT_HEIGHT
		val targetListTopMargin = if (showsBanner) BANNER_AND_LIST_SPACING else 0
		val contentParams = binding.contentHost.layoutParams
		val listParams = binding.localEffectPageHost.layoutParams as MarginLayoutParams
		// Uses the laid-out height when there is one, so an animation starts from what is on
		// screen.
		val currentContentHeight = binding.contentHost.height.takeIf { it > 0 } ?: contentParams.height
		val currentListTopMargin = listParams.topMargin
		if (currentContentHeight == targetContentHeight && currentListTopMargin == targetListTopMargin) {
			return
		}

		localEffectContentAnimator?.cancel()
		if (!animate) {
			contentParams.height = targetContentHeight
			binding.contentHost.layoutParams = contentParams
			listParams.topMargin = targetListTopMargin
			binding.localEffectPageHost.layoutParams = listParams
			return
		}

		// Start values were captured before the animation, so each frame interpolates from fixed
		// endpoints.
		val animator = ValueAnimator.ofFloat(0f, 1f).apply {
			duration = LOCAL_EFFECT_PANEL_ANIMATION_DURATION_MS
			interpolator = AccelerateDecelerateInterpolator()
			addUpdateListener { animation ->
				val progress = animation.animatedFraction
				contentParams.height = interpolate(currentContentHeight, targetContentHeight, progress)
				binding.contentHost.layoutParams = contentParams
				listParams.topMargin = interpolate(currentListTopMargin, targetListTopMargin, progress)
				binding.localEffectPageHost.layoutParams = listParams
			}
			addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					localEffectContentAnimator = null
				}
			})
		}
		animator.start()
		localEffectContentAnimator = animator
	}

	/**
	 * Truncates toward zero: 95 to 127 at progress 0.5 gives 111.
	 */
	private fun interpolate(start: Int, end: Int, progress: Float): Int =
		(start + ((end - start) * progress)).toInt()

	/**
	 * Builds and binds the normal-tab pages and keeps pageViews in step with them.
	 */
	private inner class TabPagerAdapter : RecyclerView.Adapter<TabPagerAdapter.PageViewHolder>() {

		inner class PageViewHolder(val pageView: AiRetouchTabPageView) : RecyclerView.ViewHolder(pageView)

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
			val pageView = AiRetouchTabPageView(parent.context).also {
				it.layoutParams = ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
				)
				it.onEffectSelected = ::handleAiEffectSelected
				it.onLocalEffectSelected = onLocalEffectSelected
				val actionBar = editActionBar
				val manager = effectManager
				if (actionBar != null && manager != null) {
					it.bindLocalEffectControls(actionBar, manager)
				}
			}
			pageViews.add(pageView)
			return PageViewHolder(pageView)
		}

		override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
			// Pages re-bound after pageViews was emptied in refreshTabs register again here.
			if (holder.pageView !in pageViews) {
				pageViews.add(holder.pageView)
			}
			editActionBar?.let { actionBar ->
				effectManager?.let { manager -> holder.pageView.bindLocalEffectControls(actionBar, manager) }
			}
			holder.pageView.onEffectSelected = ::handleAiEffectSelected
			holder.pageView.onLocalEffectSelected = onLocalEffectSelected
			// getOrNull passes null for a position past the current tabs.
			holder.pageView.setTab(normalTabs.getOrNull(position), initialSelectedAbilityKey)
		}

		override fun getItemCount(): Int = normalTabs.size
	}

	private companion object {
		const val LOCAL_EFFECT_PANEL_ANIMATION_DURATION_MS = 250L
		/**
		 * getDp is evaluated once, when the companion is first used.
		 */
		val DEFAULT_CONTENT_HEIGHT = getDp(95)
		val BANNER_AND_LIST_SPACING = getDp(32)
		val LOCAL_EFFECT_CONTENT_HEIGHT = DEFAULT_CONTENT_HEIGHT + BANNER_AND_LIST_SPACING
	}
}
