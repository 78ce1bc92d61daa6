/*
 * Names two album sources, a system grid and a cloud grid.
 */
package com.ralmetro.bean

enum class AlbumFromType{
    Grid_system,
    Grid_Cloud
}
