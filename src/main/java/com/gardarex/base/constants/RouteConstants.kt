/*
 * Route strings: a LaunchIntent URI on the openpeta scheme, plus album page paths.
 */
package com.gardarex.base.constants

object RouteConstants {


    const val LaunchIntent = "openpeta:///LaunchIntent"



    const val PATH_AI_RETOUCH = "/album/activity_ai_retouch"
    /**
     * Matches the scheme prefix used by LaunchIntent.
     */
    const val SCHEME_OPEN_PETA = "openpeta://"

    const val PATH_PHOTO_PREVIEW = "/album/activity_photo_preview"
    const val PATH_PHOTO_LIST = "/album/activity_photo_list"



}
