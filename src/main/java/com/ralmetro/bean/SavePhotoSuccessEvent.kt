/*
 * A singleton with no fields, so only its type or identity carries meaning.
 */
package com.ralmetro.bean

object SavePhotoSuccessEvent
