/*
 * A FrameLayout panel that shows audio categories as pages of a ViewPager2 that cannot be swiped,
 * with each page listing that category's audio items. Tapping an item passes it to
 * DouPaiAudioManager.play and highlights it, and tapping the same item again stops it. The field
 * selectedItem is the one selection state, read by the view, by the pager adapter through a
 * provider lambda and by each row's binding. setData builds a fresh adapter and page callback,
 * then jumps to the default category. Audio stops on album or collapse clicks, user category
 * changes, hiding and detach.
 */
package com.gardarex.camera.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.gardarex.base.utils.ViewUtil
import com.gardarex.base.widget.BounceRecyclerView
import com.gardarex.camera.R
import com.gardarex.camera.bean.DouPaiAudioCategory
import com.gardarex.camera.bean.DouPaiAudioItem
import com.gardarex.camera.databinding.ItemDoupaiAudioBinding
import com.gardarex.camera.databinding.ViewDoupaiBinding
import com.gardarex.camera.manager.DouPaiAudioManager
import com.obtara.common.ext.dp
import com.obtara.common.glide.load
import com.obtara.common.tips.toast

class DouPaiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewDoupaiBinding.inflate(LayoutInflater.from(context), this, true)
    private val audioManager = DouPaiAudioManager(context)
    /**
     * The highlighted, playing item, or null when nothing is selected. Rows read it through the
     * provider lambda at bind time, so it must be updated before the adapter is notified.
     */
    private var selectedItem: DouPaiAudioItem? = null

    var albumClickListener: (() -> Unit)? = null
    var closeListener: (() -> Unit)? = null
    var categorySelectedListener: ((Int) -> Unit)? = null

    /**
     * Each callback clears the highlight only if the reported item is still selected (see
     * clearPlayingItem).
     */
    private val audioListener = object : DouPaiAudioManager.Listener {
        override fun onAudioUnavailable(item: DouPaiAudioItem) {
            clearPlayingItem(item)
            toast(context.getString(R.string.camera_doupai_audio_unavailable))
        }

        override fun onAudioCompleted(item: DouPaiAudioItem) {
            clearPlayingItem(item)
        }

        override fun onAudioFailed(item: DouPaiAudioItem) {
            clearPlayingItem(item)
            toast(context.getString(R.string.camera_doupai_audio_play_failed))
        }
    }
    private var pageAdapter: DouPaiPagerAdapter? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Set just before a programmatic setCurrentItem, so the matching onPageSelected is swallowed
     * instead of stopping audio and reporting to categorySelectedListener.
     */
    private var pendingProgrammaticCategoryIndex: Int? = null

    init {
        binding.albumItem.setOnClickListener {
            stopAudio()
            albumClickListener?.invoke()
        }
        binding.btnCollapse.setOnClickListener {
            stopAudio()
            closeListener?.invoke()
        }
    }

    /**
     * Empty data leaves the current pages untouched. Otherwise the old callback and adapter are
     * released first, so the previous callback is not left registered next to the new one.
     */
    fun setData(data: List<DouPaiAudioCategory>, defaultCategoryIndex: Int = 0) {
        if (data.isEmpty()) {
            return
        }
        releasePages()
        // The provider lambda reads selectedItem each time a row binds, so rows show the current
        // selection rather than a snapshot.
        val adapter = DouPaiPagerAdapter(data, ::playAudio) { selectedItem }
        pageAdapter = adapter
        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Swiping is off, so pages change only through the tab layout or setSelectedCategoryIndex.
        binding.viewPager.isUserInputEnabled = false
        // Keeps every category page alive offscreen. For example, 4 categories give a limit of 4,
        // so holders stay in the adapter's map and keep receiving selection updates.
        binding.viewPager.offscreenPageLimit = data.size.coerceAtLeast(1)
        binding.viewPager.adapter = adapter
        with(ViewUtil) {
            binding.tabLayout.bindData(
            binding.viewPager,
            data.map { it.title },
            false,
            14f,
            15.dp,
            false
        )
        }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Page changes triggered by setSelectedCategoryIndex are not reported to the listener
                val programmaticIndex = pendingProgrammaticCategoryIndex
                if (programmaticIndex != null && programmaticIndex == position) {
                    pendingProgrammaticCategoryIndex = null
                    return
                }
                stopAudio()
                categorySelectedListener?.invoke(position)
            }
        }.also { callback ->
            binding.viewPager.registerOnPageChangeCallback(callback)
        }
        // The callback is registered before this call so the pending-index check applies to the
        // initial jump. If the pager is already on that index, nothing is switched.
        setSelectedCategoryIndex(defaultCategoryIndex)
    }

    fun setSelectedCategoryIndex(index: Int) {
        val adapter = binding.viewPager.adapter ?: return
        // Clamps out-of-range input: with 3 pages, 5 becomes 2 and -1 becomes 0. coerceAtLeast
        // keeps the upper bound at 0 when the adapter is empty, because coerceIn throws on an
        // inverted range.
        val safeIndex = index.coerceIn(0, (adapter.itemCount - 1).coerceAtLeast(0))
        // When the page is already current, no pending index is recorded that could later swallow
        // a user selection.
        if (binding.viewPager.currentItem == safeIndex) {
            return
        }
        // Recorded before setCurrentItem so the callback it triggers can recognise this index.
        pendingProgrammaticCategoryIndex = safeIndex
        binding.viewPager.setCurrentItem(safeIndex, false)
    }

    fun setAlbumThumbnail(uri: Uri?, animate: Boolean = false) {
        binding.albumItem.setAlbumThumbnail(uri, animate)
    }

    /**
     * The no-argument notifySelectionChanged rebinds every page, because the page of the old
     * selection is not tracked here.
     */
    fun stopAudio() {
        selectedItem = null
        pageAdapter?.notifySelectionChanged()
        audioManager.stop()
    }

    /**
     * Also runs on detach, so afterwards the view has no pages or listeners until setData and the
     * listener properties are set again.
     */
    fun release() {
        stopAudio()
        audioManager.release()
        releasePages()
        albumClickListener = null
        closeListener = null
        categorySelectedListener = null
    }

    private fun playAudio(item: DouPaiAudioItem) {
        val previousItem = selectedItem
        // Tapping the selected item again toggles playback off.
        if (previousItem == item) {
            stopAudio()
            return
        }
        selectedItem = item
        // Only the rows of the old and new item are refreshed.
        pageAdapter?.notifySelectionChanged(previousItem, item)
        audioManager.play(item, audioListener)
    }

    private fun clearPlayingItem(item: DouPaiAudioItem) {
        // Ignores callbacks for an item that is no longer selected, for example item A finishing
        // after item B was tapped.
        if (selectedItem != item) {
            return
        }
        selectedItem = null
        pageAdapter?.notifySelectionChanged(item, null)
    }

    private fun releasePages() {
        // Unregistered before the adapter is detached, so later page changes no longer reach
        // stopAudio or categorySelectedListener.
        pageChangeCallback?.let(binding.viewPager::unregisterOnPageChangeCallback)
        pageChangeCallback = null
        pendingProgrammaticCategoryIndex = null
        binding.viewPager.adapter = null
        pageAdapter?.release()
        pageAdapter = null
    }

    /**
     * Releases before the superclass handles detach, so audio stops when the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only this view's own visibility change stops audio. Changes on ancestors arrive with a
        // different changedView and are ignored.
        if (changedView == this && visibility != View.VISIBLE) {
            stopAudio()
        }
    }

    /**
     * One page per category, each a BounceRecyclerView that fills the pager and lists that
     * category's items.
     */
    private class DouPaiPagerAdapter(
        private val categories: List<DouPaiAudioCategory>,
        private val onItemClick: (DouPaiAudioItem) -> Unit,
        private val selectedItemProvider: () -> DouPaiAudioItem?
    ) : RecyclerView.Adapter<DouPaiViewHolder>() {

        /**
         * Maps each position to the last holder bound to it. Targeted selection updates are pushed
         * to every holder in this map.
         */
        private val viewHolders = linkedMapOf<Int, DouPaiViewHolder>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DouPaiViewHolder {
            val context = parent.context
            val recycler = BounceRecyclerView(context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                clipToPadding = false
            }
            return DouPaiViewHolder(recycler, onItemClick, selectedItemProvider)
        }

        override fun getItemCount(): Int {
            return categories.size
        }

        override fun onBindViewHolder(holder: DouPaiViewHolder, position: Int) {
            viewHolders[position] = holder
            holder.bind(categories[position].items)
        }

        /**
         * With neither item given, all pages are rebound through notifyDataSetChanged. Otherwise
         * each tracked page refreshes only the rows holding the old or new item.
         */
        fun notifySelectionChanged(oldItem: DouPaiAudioItem? = null, newItem: DouPaiAudioItem? = null) {
            if (oldItem == null && newItem == null) {
                notifyDataSetChanged()
                return
            }
            viewHolders.values.forEach { holder ->
                holder.notifySelectionChanged(oldItem, newItem)
            }
        }

        fun release() {
            viewHolders.clear()
        }
    }

    /**
     * Wraps one page's RecyclerView, whose inner BRV adapter is set up once and then given a new
     * model list on each bind.
     */
    private class DouPaiViewHolder(
        private val recyclerView: RecyclerView,
        private val onItemClick: (DouPaiAudioItem) -> Unit,
        private val selectedItemProvider: () -> DouPaiAudioItem?
    ) : RecyclerView.ViewHolder(recyclerView) {

        /**
         * Setup runs once per holder. Rebinding the holder to another category only replaces the
         * models.
         */
        private var setupDone = false
        /**
         * Copy of the models on screen, used to map a selected item to its row index.
         */
        private var items: List<DouPaiAudioItem> = emptyList()

        fun bind(items: List<DouPaiAudioItem>) {
            this.items = items
            if (!setupDone) {
                recyclerView.linear().divider {
                    startVisible = true
                    endVisible = true
                    setDivider(20.dp)
                }.setup {
                    addType<DouPaiAudioItem>(R.layout.item_doupai_audio)
                    onBind {
                        val model = getModel<DouPaiAudioItem>()
                        val binding = getBinding<ItemDoupaiAudioBinding>()
                        this@DouPaiViewHolder.bind(binding, model)
                    }
                }
                setupDone = true
            }
            recyclerView.setModels(items)
        }

        fun notifySelectionChanged(oldItem: DouPaiAudioItem?, newItem: DouPaiAudioItem?) {
            listOfNotNull(oldItem, newItem).forEach { item ->
                val index = items.indexOf(item)
                // An item not on this page gives -1 and is skipped, so each page refreshes only
                // its own rows.
                if (index >= 0) {
                    recyclerView.adapter?.notifyItemChanged(index)
                }
            }
        }

        private fun bind(binding: ItemDoupaiAudioBinding, item: DouPaiAudioItem) {
            // A row counts as selected when it equals the provider's current item at bind time.
            val selected = selectedItemProvider() == item
            binding.imageDemo.load(item.iconUrl)
            binding.audioName.text = item.title
            binding.audioName.isSelected = selected
            // The click goes to DouPaiView.playAudio, which either stops the item or switches
            // playback to it.
            binding.root.setOnClickListener {
                onItemClick(item)
            }
        }
    }

    private companion object {
        private const val TAG = "DouPaiView"
    }
}
