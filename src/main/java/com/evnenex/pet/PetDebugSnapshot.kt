/*
 * Bundles one detection result into an immutable value for inspection: the species selection, the
 * face box, keypoint data with validity flags, and the frame dimensions.
 */
package com.evnenex.pet

data class PetDebugSnapshot(
    val species: PetSpecies,
    val speciesMode: PetSpeciesMode,
    val detectorSpecies: PetSpecies,
    val faceValid: Boolean,
    val faceBboxX: Float,
    val faceBboxY: Float,
    val faceBboxW: Float,
    val faceBboxH: Float,
    val kpValid: Boolean,
    val numLandmarks: Int,
    val kpValidMask: Int,
    val kpPoints: List<PetKeypoint>,
    val frameWidth: Int,
    val frameHeight: Int,
    val available: Boolean
) {
    companion object {
        const val KEYPOINT_COUNT = 24
    }
}
