/*
 * A data class holding one nullable count, so equality and copies depend only on num.
 */
package com.ralmetro.bean

data class UpdateCriditsEvent(val num: Int?)
