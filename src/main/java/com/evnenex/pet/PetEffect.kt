/*
 * Enumerates effects, each carrying a fixed integer id; the ids run from 1 to 24 in declaration
 * order, so each id equals its constant's ordinal plus one.
 */
package com.evnenex.pet

enum class PetEffect(val id: Int) {
    SUBJECT_BRIGHTEN(1),
    EXPOSURE_AUTO(2),
    BACKGROUND_BLUR(3),
    FUR_TEXTURE(4),
    FUR_VOLUME(5),
    FUR_TRIM(6),
    COLOR_TUNE(7),
    EYE_BRIGHTEN(8),
    EYE_HIGHLIGHT(9),
    EYE_BLUE_ENHANCE(10),
    EYE_PUPIL_CLEAR(11),
    EYE_DIRT_REMOVE(12),
    EYE_TEAR_REMOVE(13),
    NOSE_HIGHLIGHT(14),
    NOSE_WET(15),
    NOSE_CLEAN(16),
    NOSE_RIDGE_CLEAR(17),
    MOUTH_SMILE(18),
    MOUTH_CLEAN(19),
    MOUTH_TEETH(20),
    MOUTH_TONGUE(21),
    EAR_EDGE(22),
    CHIN_CLEAN(23),
    WHISKER_CLEAR(24)
}
