/*
 * Holds one point's x and y coordinates plus a validity flag.
 */
package com.evnenex.pet

data class PetKeypoint(
    val x: Float,
    val y: Float,
    val valid: Boolean
)
