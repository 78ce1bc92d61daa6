/*
 * Supplies the album data source; each call builds a new SystemAlbumSource.
 */
package com.ralmetro.grid.datasource

object AlbumSourceFactory {
    fun createAlbumSource(): IAlbumDataSource {
        return SystemAlbumSource()
    }
}
