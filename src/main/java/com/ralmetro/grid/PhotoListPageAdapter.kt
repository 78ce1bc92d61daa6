/*
 * Gives the pager one fragment per tab: a sticker album for sticker tabs, otherwise a photo list
 * built with the source, category and ability keys. Each created fragment is recorded by position
 * for getFragmentAt. updateTabs swaps the tabs and clears those records, and since every page
 * reports POSITION_NONE, the pager rebuilds all pages.
 */
package com.ralmetro.grid

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ralmetro.bean.PhotoTabBean

internal class PhotoListPageAdapter(
    fragmentManager: FragmentManager,
    private var tabs: List<PhotoTabBean>,
    private val source: String? = null,
    private val categoryKey: String? = null,
    private val abilityKey: String? = null,
) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    
    /**
     * Filled only in getItem, so a position has no entry until the pager has created its page.
     */
    private val fragmentMap = mutableMapOf<Int, BasePhotoGridFragment<*>>()

    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Fragment {
        val fragment = if (tabs[position].isSticker) {
            StickerAlbumFragment.newInstance()
        } else {
            PhotoListFragment.newInstance(source, categoryKey, abilityKey)
        }
        fragmentMap[position] = fragment
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence = tabs[position].name

    fun updateTabs(newTabs: List<PhotoTabBean>) {
        tabs = newTabs
        fragmentMap.clear()
        notifyDataSetChanged()
    }

    // 获取指定位置的 Fragment
    fun getFragmentAt(position: Int): BasePhotoGridFragment<*>? {
        return fragmentMap[position]
    }

    // 返回 POSITION_NONE，使 notifyDataSetChanged 时重建所有页面
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
