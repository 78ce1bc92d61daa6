/*
 * Mutable options. An AlbumQuery and the MediaLoaders it builds share one instance.
 */
package com.obtara.album.config

/**
 * Options of one album query/selection.
 */
class SelectorConfig {
    var chooseMode: Int = SelectMimeType.ofImage()
    var isPageStrategy: Boolean = false
    var pageSize: Int = 60
    var minSelectNum: Int = 0
    var minVideoSelectNum: Int = 0
    var minAudioSelectNum: Int = 0
}
