/*
 * Pairs each species with an integer code; fromValue decodes a code, and any value other than 1 or
 * 2 becomes UNKNOWN.
 */
package com.evnenex.pet

enum class PetSpecies(val value: Int) {
    UNKNOWN(0),
    CAT(1),
    DOG(2);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): PetSpecies = when (value) {
            1 -> CAT
            2 -> DOG
            else -> UNKNOWN
        }
    }
}
