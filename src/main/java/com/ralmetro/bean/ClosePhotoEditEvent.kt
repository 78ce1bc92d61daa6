/*
 * A stateless singleton with no members, so every reference is the same instance.
 */
package com.ralmetro.bean

object ClosePhotoEditEvent
