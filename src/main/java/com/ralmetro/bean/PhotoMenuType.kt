/*
 * Enum of three photo menu choices, carrying no data of its own.
 */
package com.ralmetro.bean

enum class PhotoMenuType {
    DELETE, SAVE, BEAUTYLAB
}
