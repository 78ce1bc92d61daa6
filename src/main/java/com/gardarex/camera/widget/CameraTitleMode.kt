package com.gardarex.camera.widget

import androidx.annotation.StringRes
import com.gardarex.camera.R

/** Pet scene modes shown by the camera top bar. */
enum class CameraTitleMode(@param:StringRes val titleRes: Int) {
    PET(R.string.camera_pet_mode),
    HUMAN_PET(R.string.camera_human_pet_mode);

    /**
     * Flips between the two modes, so calling it twice returns the starting mode.
     */
    fun next(): CameraTitleMode {
        return when (this) {
            PET -> HUMAN_PET
            HUMAN_PET -> PET
        }
    }
}
