/*
 * Fixed set of beauty scopes, each carrying the key that indexes per-scope state.
 */
package com.gardarex.base.beauty

enum class BeautyEffectScope(val key: String) {
    CAT("cat"),
    DOG("dog")
}
