/*
 * Holds a photo's EXIF shooting details and turns the fraction-form focal length into a number.
 */
package com.gardarex.base.bean

data class PhotoExifInfoBean(
    var aperture: String = "",
    var shutter: String = "",
    var iso: String = "",
    var focalLength: String = "",
    var latitude: Double? = null,
    var longitude: Double? = null,
    var model: String = "",
    var equivalentFocalLength: String = "",
) {

    // focalLength is stored as a fraction "numerator/denominator"
    fun getActualFocalLength(): Float {
        // Only a split into exactly two parts is parsed; any other count returns 0f.
        val list = focalLength.split("/")
        if (list.size == 2) {
            // For "50/1" this gives 50f; non-numeric parts throw NumberFormatException.
            return list[0].toDouble().div(list[1].toDouble()).toFloat()
        }
        return 0f
    }

}
