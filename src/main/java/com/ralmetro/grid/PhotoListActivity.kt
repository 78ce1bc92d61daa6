/*
 * Activity that hosts a PhotoListContainerFragment, built from the launching intent's tab, source,
 * categoryKey and abilityKey string extras. It also passes the result of the system photo delete
 * request on to SystemPhotoHelper.
 */
package com.ralmetro.grid

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import com.gardarex.base.activity.BaseThemeActivity
import com.gardarex.base.helper.SystemPhotoHelper
import com.ralmetro.album.databinding.ActivityPhotoListBinding

@Route(path = "/album/activity_photo_list")
class PhotoListActivity : BaseThemeActivity<PhotoListViewModel, ActivityPhotoListBinding>() {

    private var fragment: PhotoListContainerFragment? = null

    override fun initView() {
        super.initView()
        initPhotoListFragment()
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    private fun initPhotoListFragment() {
        // This guard only stops repeat calls on one instance. A recreated activity starts with
        // null and replaces the container again.
        if (fragment != null) return
        fragment = PhotoListContainerFragment.newInstance(
            intent.getStringExtra("tab"),
            intent.getStringExtra("source"),
            intent.getStringExtra("categoryKey"),
            intent.getStringExtra("abilityKey")
        )
        // replace rather than add, so any fragment already in the container is swapped out.
        supportFragmentManager.beginTransaction()
            .replace(dataBinding.fragmentContainer.id, fragment!!)
            .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the delete request code is handled here. Other results go to super alone.
        if (requestCode == SystemPhotoHelper.DELETE_REQUEST_CODE) {
            SystemPhotoHelper.handleDeleteResultAfterPermission(resultCode)
        }
    }
}
