/*
 * Pairs each species mode with an integer code; fromValue decodes a code, and any value other than
 * 1 or 2 falls back to AUTO.
 */
package com.evnenex.pet

enum class PetSpeciesMode(val value: Int) {
    AUTO(0),
    CAT_ONLY(1),
    DOG_ONLY(2);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): PetSpeciesMode = when (value) {
            1 -> CAT_ONLY
            2 -> DOG_ONLY
            else -> AUTO
        }
    }
}
