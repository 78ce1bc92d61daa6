/*
 * Drives a horizontal RecyclerView of beauty or filter effects and binds each row against the
 * effect manager, so rows show selection, progress dots and VIP badges. initRecyclerView rebuilds
 * displayItems from the model's top-level items. Expanding or collapsing a group then edits that
 * list in place, with an adapter notification at each changed index. Selection is stored as a
 * string key rather than a position, so it survives inserted and removed rows, and
 * selectedPosition works out the index when needed. Clicks go through itemClick, which updates the
 * key, reports to onItemClickListener, and then either toggles a group or rebinds the affected
 * rows and centers the selection.
 */
package com.gardarex.base.widget.effect

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.gardarex.base.R
import com.gardarex.base.bean.EffectsItemModel
import com.gardarex.base.beauty.EffectParamManager
import com.gardarex.base.databinding.ItemBeautyLineBinding
import com.gardarex.base.databinding.ItemFilterLineBinding
import com.gardarex.base.utils.clearDrawables
import com.gardarex.base.utils.setDrawableRight
import com.gardarex.base.utils.ViewUtil
import com.gardarex.base.widget.GradientBorderLayout
import com.gardarex.base.widget.GradientTextView
import com.obtara.common.ext.getDp
import com.obtara.common.glide.load
import com.obtara.common.log.CommonLog

/**
 * 美颜/滤镜列表的 RecyclerView 辅助类：负责列表绑定、选中态、小圆点以及分组的展开/收起。
 */
class BeautyRvHelper {

    private val TAG = "BeautyRvHelper"
    /**
     * Receives the clicked model. On the beauty list, a clear item arrives as a copy that carries
     * its parent's children (see resolveClickModel), and an auto-selected child is reported after
     * a group expands.
     */
    var onItemClickListener: ((effects: EffectsItemModel) -> Unit)? = null

    /**
     * Assigned on every initRecyclerView call; all adapter notifications and posted scroll work go
     * through it.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Selects the row layout, the binding path and the dot rule, and decides whether group clicks
     * expand; on the filter list groups never expand.
     */
    private var isFilter = false
    /** 效果管理代理（可替换） */
    var effectManager: IEffectManager = EffectParamManagerHolder.manager


    /** 是否已完成列表的 setup。 */
    private var initSuccess = false
    /**
     * The full tree as passed in; leaf searches for selection and parent lookup use it because
     * displayItems holds only top-level rows plus copies of expanded children.
     */
    private var originData: EffectsItemModel? = null
    /**
     * Rows are added and removed here with adapter notifications at the same indices, so indices
     * in this list are used as adapter positions throughout.
     */
    private val displayItems = mutableListOf<EffectsItemModel>()

    // ============ 选中状态 ============

    /**
     * 当前选中项的稳定 key（见 [stableSelectKey]）
     */
    private var selectedItemKey: String? = null

    /**
     * Three identical stops, so the selected label draws as one solid color through the gradient
     * API; bindLine pairs them with offsets 0, 0.5 and 1.
     */
    private val selectedTextGradientColors = intArrayOf(
        Color.parseColor("#F9B200"),
        Color.parseColor("#F9B200"),
        Color.parseColor("#F9B200")
    )
    /**
     * The same colors and offsets in comma-separated string form, as
     * GradientBorderLayout.setBackgroundGradient takes them.
     */
    private val selectedGradientColorString = "#F9B200,#F9B200,#F9B200"
    private val selectedGradientOffsetString = "0,0.5,1"
    private val defaultDotColorString = "#111111"

    /**
     * 初始化列表：首次调用时完成 setup，之后只刷新数据；最后把选中项滚动到中间。
     */
    fun initRecyclerView(
        recyclerView: RecyclerView,
        mode: EffectsItemModel,
        isFilter: Boolean
    ) {
        this.recyclerView = recyclerView
        this.isFilter = isFilter
        originData = mode
        // Every group starts collapsed, because displayItems is rebuilt from top-level items only
        // and holds no child rows yet.
        mode.items.forEach { it.isExpanded = false }
        displayItems.clear()
        displayItems.addAll(mode.items)

        // Selection is recomputed from the manager before binding, so the first bind already
        // highlights the right row.
        initDefaultLastId()
        // Later calls keep the adapter and divider from the first setup and only swap the models.
        if (initSuccess) {
            recyclerView.models = displayItems
            centerSelectedItem()
            return
        }
        recyclerView.linear(RecyclerView.HORIZONTAL)
            .divider {
                startVisible = true
                endVisible = true
                setDivider(getDividerWidth(mode))
            }.setup {

                // Separators get their own layout; otherwise the layout follows the isFilter field
                // as it stands at bind time.
                addType<EffectsItemModel> {
                    val item = this

                    if (item.isBeautyGroupSeparator()) {
                        R.layout.item_beauty_group_separator
                    } else if (this@BeautyRvHelper.isFilter) {
                        R.layout.item_filter_line
                    } else {
                        R.layout.item_beauty_line
                    }
                }

                onBind {
                    val item = getModel<EffectsItemModel>()

                    // Separator rows carry no title, icon or click handling, so there is nothing
                    // to bind.
                    if (item.isBeautyGroupSeparator()) return@onBind

                    if (this@BeautyRvHelper.isFilter) {
                        val binding = getBinding<ItemFilterLineBinding>()
                        // The position captured here can go stale once rows are inserted or
                        // removed elsewhere; itemClick re-resolves it at click time.
                        val modelPosition = modelPosition

                        val imageDemo = binding.imageDemo
                        val beautyName = binding.beautyName
                        val selectView = binding.selectView
                        val cornerLayout = binding.commercialBadge
                        val cornerText = binding.commercialBadgeText
                        val iconVip = binding.vipBadge
                        val root = binding.root

                        this@BeautyRvHelper.bindFilterLine(
                            item,
                            modelPosition,
                            imageDemo,
                            beautyName,
                            selectView,
                            cornerLayout,
                            cornerText,
                            iconVip,
                            root
                        )

                    } else {
                        val binding = getBinding<ItemBeautyLineBinding>()
                        val modelPosition = modelPosition

                        val imageDemo = binding.imageDemo
                        val beautyName = binding.beautyName
                        val dot = binding.dot
                        val root = binding.root
                        this@BeautyRvHelper.bindLine(
                            item,
                            modelPosition,
                            imageDemo,
                            beautyName,
                            dot,
                            root
                        )
                    }
                }
            }.models = displayItems
        // Set only after setup, so the early-return branch above makes setup run once per helper
        // instance.
        initSuccess = true
        centerSelectedItem()
    }

    /**
     * Used when effects change outside the list: it recomputes the selected key, rebinds every row
     * so dots and highlight match the manager, and recenters the selection. An empty list returns
     * before recyclerView is touched.
     */
    fun notifyEffectChanged() {
        initDefaultLastId()
        if (displayItems.isEmpty()) return
        recyclerView.adapter?.notifyItemRangeChanged(0, displayItems.size)
        centerSelectedItem()
    }

    /**
     * Same behavior as notifyEffectChanged.
     */
    fun syncSelectedEffect() {
        notifyEffectChanged()
    }

    /**
     * oldShowDot is the dot state before the change. The row rebinds only if the recomputed state
     * differs, but the parent is always notified because a group's dot sums up its leaves.
     * Example: a child goes from progress 0 to 0.3 with oldShowDot false, so its row rebinds and
     * then the visible parent rebinds. Matching is by id, so an item from the origin tree also
     * finds its expanded copy.
     */
    fun notifyDotChanged(model: EffectsItemModel, oldShowDot: Boolean) {
        val index = displayItems.indexOfFirst { it.id == model.id }
        // Null when the model is not displayed; the index check below still guards that case,
        // because null never equals a Boolean.
        val showDot = displayItems.getOrNull(index)?.let(::showDotByManager)
        CommonLog.d(
            TAG,
            "notifyDotChanged key=${model.key}, id=${model.id}, parentId=${model.parentId}, " +
                    "index=$index, old=$oldShowDot, current=$showDot"
        )
        if (index != -1 && showDot != oldShowDot) {
            recyclerView.adapter?.notifyItemChanged(index)
        }
        notifyParentDotChanged(model)
    }

    /**
     * Returns null when nothing is selected, or when the selected leaf is hidden inside a
     * collapsed group.
     */
    fun getLastData(): EffectsItemModel? {
        val selectedKey = selectedItemKey ?: return null

        return displayItems.firstOrNull { it.stableSelectKey() == selectedKey }
    }

    /**
     * Highlight needs both canSelect and a key match. The dot follows manager progress but is
     * hidden while a group is open. Expand groups swap their icon for a back arrow while open.
     */
    private fun bindLine(
        model: EffectsItemModel,
        modelPosition: Int,
        imageDemo: AppCompatImageView,
        beautyName: GradientTextView,
        dot: GradientBorderLayout?,
        root: View
    ) {
        val selected = model.isSelectedModel()
        CommonLog.d(
            TAG,
            "bindLine: selectedKey=${selectedItemKey},$selected，${model.isClear},${model.isExpandGroup}"
        )
        val showSelected = model.canSelect && selected
        imageDemo.isSelected = showSelected
        imageDemo.imageTintList =
            if (isFilter) {
                null
            } else {
                AppCompatResources.getColorStateList(imageDemo.context, R.color.color_theme_select_text)
            }
        beautyName.isSelected = model.canSelect && selected
        if (showSelected) {
            beautyName.setColorsAndOffsets(
                selectedTextGradientColors,
                floatArrayOf(0f, 0.5f, 1f)
            )
        } else {
            beautyName.clearGradient()
        }

        val showDot = showDotByManager(model)
        // INVISIBLE keeps the dot's layout space, so showing or hiding it does not shift the row.
        dot?.visibility = if (!showDot || model.isExpanded) View.INVISIBLE else View.VISIBLE
        if (showSelected) {
            dot?.setBackgroundGradient(
                selectedGradientColorString,
                selectedGradientOffsetString
            )
        } else {
            dot?.setBackgroundGradient(defaultDotColorString)
        }
        CommonLog.d(
            TAG,
            "bindLine dot key=${model.key}, id=${model.id}, parentId=${model.parentId}, " +
                    "position=$modelPosition, showDot=$showDot, expanded=${model.isExpanded}, " +
                    "visible=${dot?.let { it.visibility == View.VISIBLE }}"
        )
        // An open group shows the back icon with no arrow. A closed group shows its own icon with
        // a 6dp arrow to the right of the label.
        if (model.isExpandGroup) {
            if (model.isExpanded) {
                imageDemo.setImageResource(R.drawable.ic_beauty_group_back)
                beautyName.clearDrawables()
            } else {
                imageDemo.load(model.icon)
                beautyName.setDrawableRight(R.drawable.ic_beauty_group_arrow, 6.getDp(), 6.getDp())
            }
        } else {
            // Rows are recycled from group rows, so any leftover arrow drawable is cleared for
            // plain items.
            beautyName.setCompoundDrawables(null, null, null, null)
            imageDemo.load(model.icon)
        }
        beautyName.text = model.title
        // The listener captures the model and position from bind time; itemClick corrects both
        // before acting.
        root.setOnClickListener {
            itemClick(root, model, modelPosition)
        }
    }

    /**
     * Selection shows as a separate frame view. A VIP item shows either the limited-free corner
     * badge or the VIP icon, never both; non-VIP items show neither.
     */
    private fun bindFilterLine(
        model: EffectsItemModel,
        modelPosition: Int,
        imageDemo: AppCompatImageView,
        beautyName: TextView,
        selectView: View,
        cornerLayout: GradientBorderLayout,
        cornerText: TextView,
        iconVip: AppCompatImageView,
        root: View
    ) {
        val showSelected = model.canSelect && model.isSelectedModel()
        imageDemo.imageTintList = null
        imageDemo.load(model.icon)
        beautyName.text = model.title
        selectView.visibility = if (showSelected) View.VISIBLE else View.GONE
        val limitedFree = model.isLimitedFree()
        cornerLayout.visibility = if (model.isVip && limitedFree) View.VISIBLE else View.GONE
        iconVip.visibility = if (model.isVip && !limitedFree) View.VISIBLE else View.GONE
        // The badge text is set even while the badge is hidden, so it is ready when visibility
        // changes.
        cornerText.text =
            if (limitedFree) root.context.getString(R.string.limited_free) else root.context.getString(R.string.member)
        root.setOnClickListener {
            itemClick(root, model, modelPosition)
        }
    }

    /**
     * Resolves which row was really clicked, updates the selection key, notifies the listener,
     * then toggles a group or rebinds the affected rows.
     */
    private fun itemClick(root: View, bindModel: EffectsItemModel, bindPosition: Int) {
        // Prefers the view's live adapter position, falling back to the bind-time position when
        // the view has none or it lies outside displayItems.
        val position = currentAdapterPosition(root, bindPosition)
        val model = displayItems.getOrNull(position) ?: bindModel
        if (model !== bindModel || position != bindPosition) {
            CommonLog.d(
                TAG,
                "itemClick position corrected bindPosition=$bindPosition, " +
                        "currentPosition=$position, " +
                        "bind=${bindModel.title}/${bindModel.id}/${bindModel.key}, " +
                        "current=${model.title}/${model.id}/${model.key}"
            )
        }
        CommonLog.d(
            TAG,
            "itemClick position=$position, key=${model.key}, id=${model.id}, " +
                    "title=${model.title}, isGroup=${model.isExpandGroup}, " +
                    "expanded=${model.isExpanded}, child=${model.isChildItem}, " +
                    "selectedKey=$selectedItemKey, display=${displaySnapshot()}"
        )

        // Captured before the key changes, so the previously highlighted row can be rebound below.
        val oldPosition = selectedPosition()
        // Selectable items take the selection and clear items drop it; any other item, such as a
        // non-selectable group, leaves it unchanged.
        if (model.canSelect) {
            selectedItemKey = model.stableSelectKey()
        } else if (model.isClear) {
            selectedItemKey = null
        }
        // Non-group clicks are always reported. A group click is reported only when nothing is
        // selected, or when the selection lies inside that group.
        if (!model.isExpandGroup || oldPosition == -1 || isSelectedItemInGroup(model)) {
            onItemClickListener?.invoke(resolveClickModel(model))
        }
        // On the beauty list a group click returns after the toggle, so the per-row refresh and
        // centering below are skipped; the toggle issues its own notifications.
        if (model.isExpandGroup && !isFilter) {
            toggleExpandCollapse(displayItems[position], position)
            return
        }
        // Old, clicked and new selected rows, with -1 and duplicates removed. Example: row 2 was
        // selected and row 5 is clicked and selected, so rows 2 and 5 rebind once each.
        val affectedPositions = listOf(oldPosition, position, selectedPosition())
            .filter { it in displayItems.indices }
            .distinct()
        affectedPositions.forEach { recyclerView.adapter?.notifyItemChanged(it) }
        centerSelectedItem()
    }

    /**
     * For a clear item on the beauty list, returns a copy that carries the parent's children, so
     * the listener receives the whole group. Filters, and items whose parent cannot be found, pass
     * through unchanged.
     */
    private fun resolveClickModel(model: EffectsItemModel): EffectsItemModel {
        if (!model.isClear || isFilter) return model
        val parentModel = findParentModel(model) ?: run {
            CommonLog.d(
                TAG,
                "resolveClickModel clear parent not found, key=${model.key}, id=${model.id}, parentId=${model.parentId}"
            )
            return model
        }
        return model.copy(items = parentModel.items)
    }

    private fun findParentModel(model: EffectsItemModel): EffectsItemModel? {
        // A blank parentId means a top-level item with no parent to search for.
        val parentId = model.parentId.takeIf { it.isNotEmpty() } ?: return null
        // The full origin tree is searched first at any depth; top-level displayed rows are the
        // fallback.
        originData?.let { origin ->
            findDescendantById(origin, parentId)?.let { return it }
        }
        return displayItems.firstOrNull { it.id == parentId }
    }

    private fun currentAdapterPosition(root: View, fallbackPosition: Int): Int {
        val position = recyclerView.getChildAdapterPosition(root)
        return if (position != RecyclerView.NO_POSITION &&
            position in displayItems.indices
        ) position else fallbackPosition
    }

    /**
     * An open group collapses. A closed group first collapses whichever other group is open, then
     * expands at its shifted position.
     */
    private fun toggleExpandCollapse(model: EffectsItemModel, position: Int) {
        CommonLog.d(
            TAG,
            "toggleExpandCollapse position=$position, key=${model.key}, id=${model.id}, " +
                    "expanded=${model.isExpanded}, childCount=${model.items.size}, display=${displaySnapshot()}"
        )
        if (model.isExpanded) {
            collapseItem(model, position)
            return
        }
        val targetPosition = collapseExpandedGroupExcept(model, position)
        CommonLog.d(
            TAG,
            "expand targetPosition=$targetPosition, originalPosition=$position, " +
                    "key=${model.key}, display=${displaySnapshot()}"
        )
        expandItem(model, targetPosition)
    }

    /**
     * Returns where the target sits after the other group's children are removed. Example: an open
     * group at 1 loses 4 children, so a target at 7 moves to 3; an open group after the target
     * leaves the target's index unchanged. Separators are not counted because they are removed
     * later.
     */
    private fun collapseExpandedGroupExcept(targetModel: EffectsItemModel, targetPosition: Int): Int {
        val expandedPosition = displayItems.indexOfFirst { it.isExpandGroup && it.isExpanded && it !== targetModel }
        CommonLog.d(
            TAG,
            "collapseExpandedGroupExcept targetPosition=$targetPosition, targetKey=${targetModel.key}, " +
                    "expandedPosition=$expandedPosition, display=${displaySnapshot()}"
        )
        if (expandedPosition == -1) return targetPosition

        // The other group's separators stay in the list for now, so removedCount covers only its
        // child rows.
        val removedCount = collapseItem(displayItems[expandedPosition], expandedPosition)
        return if (expandedPosition < targetPosition) {
            (targetPosition - removedCount).coerceAtLeast(0)
        } else {
            targetPosition
        }
    }

    private fun expandItem(model: EffectsItemModel, rawPosition: Int) {
        CommonLog.d(
            TAG,
            "expandItem before position=$rawPosition, key=${model.key}, id=${model.id}, " +
                    "childCount=${model.items.size}, display=${displaySnapshot()}"
        )
        // Removes this group's own leftover separators and returns its current index, falling back
        // to rawPosition.
        var position = removeGroupSeparators(model, rawPosition)
        model.isExpanded = true

        // isChildItem is set on the copies, not on the items held in the group, so collapseItem
        // can find the inserted rows.
        val childItems = model.items.map { item -> item.copy().apply { isChildItem = true } }

        // A group at index 0 gets no leading separator; otherwise the insert pushes the group one
        // step right.
        if (position > 0) {
            displayItems.add(position, groupSeparator(model, leading = true))
            recyclerView.adapter?.notifyItemInserted(position)
            position += 1
        }

        val insertItems = buildExpandedTrailingItems(model, childItems)
        // Children and the trailing separator go straight after the group row. Example: a group at
        // 3 with 2 children ends up as separator 3, group 4, children 5 and 6, separator 7.
        val insertPosition = position + 1
        displayItems.addAll(insertPosition, insertItems)
        // The group row rebinds to show the back icon and hide its dot.
        recyclerView.adapter?.notifyItemChanged(position)
        recyclerView.adapter?.notifyItemRangeInserted(insertPosition, insertItems.size)
        selectChildAfterExpand(childItems)
        smoothScrollExpandedGroupToStart(position)
        CommonLog.d(TAG, "expandItem after position=$rawPosition, display=${displaySnapshot()}")
    }

    /**
     * Posted so the scroll starts after the inserts have been laid out, and the group snaps to the
     * start edge using a fixed 300 ms deceleration.
     */
    private fun smoothScrollExpandedGroupToStart(position: Int) {
        recyclerView.post {
            if (position !in displayItems.indices) return@post
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return@post
            val scroller = object : LinearSmoothScroller(recyclerView.context) {
                override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

                override fun calculateTimeForDeceleration(dx: Int): Int = 300
            }
            scroller.targetPosition = position
            layoutManager.startSmoothScroll(scroller)
        }
    }

    private fun buildExpandedTrailingItems(
        model: EffectsItemModel,
        childItems: List<EffectsItemModel>
    ): List<EffectsItemModel> {
        // An empty group gets no trailing separator, though expandItem may still have added a
        // leading one.
        if (childItems.isEmpty()) return emptyList()

        return buildList {
            addAll(childItems)
            add(groupSeparator(model, leading = false))
        }
    }

    private fun groupSeparator(parent: EffectsItemModel, leading: Boolean): EffectsItemModel {
        return EffectsItemModel(
            parentId = parent.id,
            id = groupSeparatorId(parent, leading),
            key = BEAUTY_GROUP_SEPARATOR_KEY,
            isChildItem = true
        )
    }

    /**
     * Falls back from the parent's id to its key to its title, and appends leading or trailing, so
     * each group's two separators have distinct ids that removeGroupSeparators can target.
     */
    private fun groupSeparatorId(parent: EffectsItemModel, leading: Boolean): String {
        val position = if (leading) "leading" else "trailing"
        return BEAUTY_GROUP_SEPARATOR_ID_PREFIX +
                parent.id.ifBlank { parent.key.ifBlank { parent.title } } +
                "_$position"
    }

    private fun groupSeparatorIds(parent: EffectsItemModel): Set<String> {
        return setOf(groupSeparatorId(parent, true), groupSeparatorId(parent, false))
    }

    /**
     * Keeps a child that is already selected. If nothing is selected anywhere, it selects and
     * reports the first selectable child with an active dot. A selection outside this group is
     * left alone.
     */
    private fun selectChildAfterExpand(childItems: List<EffectsItemModel>) {
        val oldPosition = selectedPosition()
        val child = findSelectedChild(childItems)
            ?: if (oldPosition == -1) childItems.firstOrNull { it.canSelect && showDotByManager(it) } else null
        if (child == null) {
            CommonLog.d(
                TAG,
                "selectChildAfterExpand skip, selectedPosition=$oldPosition, " +
                        "no selected child and no available dot child"
            )
            return
        }

        selectedItemKey = child.stableSelectKey()
        onItemClickListener?.invoke(child)

        val newPosition = selectedPosition()
        if (newPosition != RecyclerView.NO_POSITION) {
            recyclerView.adapter?.notifyItemChanged(newPosition)
        }
        CommonLog.d(
            TAG,
            "selectChildAfterExpand selected=${child.title}/${child.id}/${child.key}, " +
                    "position=$newPosition, selectedKey=$selectedItemKey"
        )
    }

    private fun findSelectedChild(childItems: List<EffectsItemModel>): EffectsItemModel? {
        val selectedKey = selectedItemKey ?: return null

        return childItems.firstOrNull { it.canSelect && it.stableSelectKey() == selectedKey }
    }

    /**
     * Searches every leaf in the group's subtree, not only the rows currently displayed.
     */
    private fun isSelectedItemInGroup(model: EffectsItemModel): Boolean {
        val selectedKey = selectedItemKey ?: return false

        return model.flattenLeafItems().any {
            it.canSelect && it.stableSelectKey() == selectedKey
        }
    }

    /**
     * Removes the run of child rows that follows the group and returns how many were removed; the
     * group's separators are removed later by removeGroupSeparatorsAfterCollapse.
     */
    private fun collapseItem(model: EffectsItemModel, position: Int): Int {
        CommonLog.d(
            TAG,
            "collapseItem before position=$position, key=${model.key}, id=${model.id}, " +
                    "expanded=${model.isExpanded}, display=${displaySnapshot()}"
        )
        model.isExpanded = false
        val childPosition = position + 1
        val displaySize = displayItems.size
        var removeSize = 0
        var index = childPosition
        // Separators also carry isChildItem, so they are tested separately; the trailing
        // separator, or the first non-child row, ends the scan.
        while (index < displaySize && displayItems[index].isChildItem && !displayItems[index].isBeautyGroupSeparator()) {
            removeSize += 1
            index += 1
        }
        repeat(removeSize) {
            displayItems.removeAt(childPosition)
        }
        if (removeSize > 0) {
            recyclerView.adapter?.notifyItemRangeRemoved(childPosition, removeSize)
        }
        recyclerView.adapter?.notifyItemChanged(position)
        removeGroupSeparatorsAfterCollapse(model)
        CommonLog.d(
            TAG,
            "collapseItem after position=$position, removed=$removeSize, display=${displaySnapshot()}"
        )
        return removeSize
    }

    /**
     * Defers separator removal until item animations have finished. If the animator is running,
     * its finish listener posts the removal. If it is idle, the listener runs at once and the
     * delayed post also runs, and the later pass finds no separators to remove. With no animator,
     * the delay is 0.
     */
    private fun removeGroupSeparatorsAfterCollapse(model: EffectsItemModel) {
        // Skips the removal when the group has been reopened in the meantime, because the expand
        // has placed new separators with the same ids.
        fun removeIfStillCollapsed() {
            if (model.isExpanded) {
                CommonLog.d(
                    TAG,
                    "removeGroupSeparators skip expanded key=${model.key}, id=${model.id}"
                )
                return
            }
            removeGroupSeparators(model)
        }

        recyclerView.post {
            val animator = recyclerView.itemAnimator
            if (animator == null || !animator.isRunning {
                    recyclerView.post {
                        removeIfStillCollapsed()
                    }
                }
            ) {
                val delay = maxOf(
                    animator?.removeDuration ?: 0L,
                    animator?.moveDuration ?: 0L,
                    animator?.changeDuration ?: 0L
                )
                recyclerView.postDelayed({
                    removeIfStillCollapsed()
                }, delay)
            }
        }
    }

    /**
     * Removes both of the model's separators by id, scanning backwards so the remaining indices
     * stay valid, and returns the group's shifted index. Example: separators at 2 and 6 with the
     * group at 3 leave the group at 2.
     */
    private fun removeGroupSeparators(model: EffectsItemModel, fallbackPosition: Int = -1): Int {
        val separatorIds = groupSeparatorIds(model)
        // Matches by identity first; the fallback row is accepted only when its id equals the
        // model's id.
        var anchorPosition = displayItems.indexOfFirst { it === model }
        if (anchorPosition == -1 &&
            fallbackPosition in displayItems.indices &&
            displayItems[fallbackPosition].id == model.id
        ) {
            anchorPosition = fallbackPosition
        }
        for (index in displayItems.lastIndex downTo 0) {
            if (displayItems[index].id in separatorIds) {
                displayItems.removeAt(index)
                recyclerView.adapter?.notifyItemRemoved(index)
                if (index < anchorPosition) anchorPosition -= 1
            }
        }
        // When the group cannot be located, fallbackPosition is returned unchanged, which is -1 by
        // default.
        return anchorPosition.takeIf { it in displayItems.indices } ?: fallbackPosition
    }

    // ============ 内部逻辑 ============

    /**
     * 根据 effectManager 的当前状态找出应选中的叶子项，并更新 selectedItemKey。
     */
    private fun initDefaultLastId() {
        // Does nothing until initRecyclerView has supplied data.
        val origin = originData ?: return
        // For filters, picks the leaf whose key equals the manager's effectName; for beauty, picks
        // the first leaf in tree order with non-zero progress. A non-selectable match is dropped.
        val lastModel = if (isFilter) {
            val filterName = effectManager.filter?.effectName
            origin.items.flattenLeafItems().firstOrNull { it.key == filterName }
        } else {
            origin.items.flattenLeafItems().firstOrNull {
                val progress = effectManager.getProgress(it.cacheKey, it, false)
                progress != null && progress != 0f
            }
        }?.takeIf { it.canSelect }
        // No match clears the selection.
        selectedItemKey = lastModel?.stableSelectKey()
    }


    /** 当前选中项在 displayItems 中的位置，没有则为 -1。 */
    private fun selectedPosition(): Int {
        val selectedKey = selectedItemKey ?: return RecyclerView.NO_POSITION

        return displayItems.indexOfFirst { it.stableSelectKey() == selectedKey }
    }

    /**
     * Posted so the index is computed after pending adapter changes. A selection hidden in a
     * collapsed group has no row, so nothing scrolls.
     */
    private fun centerSelectedItem() {
        recyclerView.post {
            val selectedPosition = selectedPosition()
            if (selectedPosition in displayItems.indices) {
                with(ViewUtil) { recyclerView.smoothScrollToCenter(selectedPosition) }
            }
        }
    }

    private fun EffectsItemModel.isSelectedModel(): Boolean {
        return selectedItemKey != null && stableSelectKey() == selectedItemKey
    }

    /**
     * 列表项间距。
     */
    private fun getDividerWidth(mode: EffectsItemModel): Int = if (isFilter) 8.getDp() else 12.getDp()

    /**
     * 选中用的稳定 key：优先 id，其次 key，最后 title。
     */
    private fun EffectsItemModel.stableSelectKey(): String {
        // Items sharing the same first non-blank field share a key, so the first of them in
        // display order is the one treated as selected.
        return id.ifBlank { key.ifBlank { title } }
    }

    /**
     * Builds a one-line dump of every row for the debug logs.
     */
    private fun displaySnapshot(): String {
        return displayItems.mapIndexed { index, item ->
            "$index:${item.title}/${item.key}/separator=${item.isBeautyGroupSeparator()}/group=${item.isExpandGroup}/expanded=${item.isExpanded}/child=${item.isChildItem}"
        }.joinToString(prefix = "[", postfix = "]")
    }

    /**
     * A group's dot sums up its leaves' progress, so a child change rebinds the parent row.
     * Top-level items and parents that are not displayed are skipped.
     */
    private fun notifyParentDotChanged(model: EffectsItemModel) {
        val parentId = model.parentId
        if (parentId.isEmpty()) {
            CommonLog.d(
                TAG,
                "notifyParentDotChanged skip empty parent, key=${model.key}, id=${model.id}"
            )
            return
        }
        val parentIndex = displayItems.indexOfFirst { it.id == parentId }
        if (parentIndex == -1) {
            CommonLog.d(
                TAG,
                "notifyParentDotChanged parent not visible, key=${model.key}, id=${model.id}, parentId=$parentId"
            )
            return
        }
        val parent = displayItems[parentIndex]
        CommonLog.d(
            TAG,
            "notifyParentDotChanged parentKey=${parent.key}, parentId=${parent.id}, " +
                    "index=$parentIndex, parentShowDot=${showDotByManager(parent)}"
        )
        recyclerView.adapter?.notifyItemChanged(parentIndex)
    }

    /**
     * 是否显示小圆点：滤镜比较当前 effectName 与 cacheKey，美颜看（叶子项的）进度是否非零。
     */
    private fun showDotByManager(model: EffectsItemModel): Boolean {
        // Separators and clear items never show a dot.
        if (model.isBeautyGroupSeparator()) return false
        if (model.isClear) return false
        if (isFilter) {
            return effectManager.filter?.effectName == model.cacheKey
        }
        // A leaf checks its own progress; a group shows a dot if any leaf in its subtree has
        // non-zero progress. Null progress counts as no dot.
        if (model.items.isEmpty()) {
            val value = effectManager.getProgress(model.cacheKey, model, false)
            return value != null && value != 0f
        }
        return model.flattenLeafItems().any {
            val value = effectManager.getProgress(it.cacheKey, it, false)
            value != null && value != 0f
        }
    }

    /**
     * A node with no children counts as its own leaf; otherwise the leaves are collected
     * depth-first through all descendants.
     */
    private fun EffectsItemModel.flattenLeafItems(): List<EffectsItemModel> {
        if (items.isEmpty()) return listOf(this)
        return items.flatMap { it.flattenLeafItems() }
    }

    private fun List<EffectsItemModel>.flattenLeafItems(): List<EffectsItemModel> {
        return flatMap { it.flattenLeafItems() }
    }

    /**
     * Both the reserved key and the id prefix must match, so an ordinary item with a matching key
     * alone is not treated as a separator.
     */
    private fun EffectsItemModel.isBeautyGroupSeparator(): Boolean {
        return key == BEAUTY_GROUP_SEPARATOR_KEY && id.startsWith(BEAUTY_GROUP_SEPARATOR_ID_PREFIX)
    }

    /**
     * Depth-first pre-order search that includes the model itself and returns the first node with
     * that id.
     */
    private fun findDescendantById(
        model: EffectsItemModel,
        id: String
    ): EffectsItemModel? {
        if (model.id == id) return model
        model.items.forEach { child ->
            findDescendantById(child, id)?.let { return it }
        }
        return null
    }

    fun cancel() {

    }

    /**
     * 默认使用的效果管理实现。
     */
    private object EffectParamManagerHolder {
        /**
         * By default, every helper instance reads from the same EffectParamManager unless
         * effectManager is reassigned.
         */
        val manager: IEffectManager = EffectParamManager
    }

    private companion object {
        /**
         * Reserved values; separator ids are this prefix plus the group's id, key or title, then
         * _leading or _trailing.
         */
        const val BEAUTY_GROUP_SEPARATOR_KEY = "__beauty_group_separator__"
        const val BEAUTY_GROUP_SEPARATOR_ID_PREFIX = "__beauty_group_separator_"
    }
}
