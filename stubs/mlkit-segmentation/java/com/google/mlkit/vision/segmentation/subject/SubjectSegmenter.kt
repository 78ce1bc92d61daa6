// Stand-in for ML Kit's com.google.mlkit.vision.segmentation.subject.SubjectSegmenter (the subject
// segmentation library is not served). There is no segmentation model here: the optional module never
// becomes ready, so initTask and process fail with MlKitException.UNAVAILABLE and the caller keeps its own
// native cut-out.
package com.google.mlkit.vision.segmentation.subject

import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.OptionalModuleApi
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable

class SubjectSegmenter internal constructor(val options: SubjectSegmenterOptions) : OptionalModuleApi, Closeable {

    @Volatile
    private var closed = false

    /** Fails: the segmentation module is not available on this host. */
    val initTask: Task<Void>
        get() = Tasks.forException(unavailable())

    override fun getOptionalFeatures(): Array<Feature> = arrayOf(Feature(FEATURE_NAME, 1L))

    fun process(image: InputImage): Task<SubjectSegmentationResult> {
        if (closed) {
            return Tasks.forException(MlKitException("segmenter is closed", MlKitException.FAILED_PRECONDITION))
        }
        return Tasks.forException(unavailable())
    }

    override fun close() {
        closed = true
    }

    private fun unavailable() =
        MlKitException("subject segmentation module is not available", MlKitException.UNAVAILABLE)

    private companion object {
        const val FEATURE_NAME = "subject_segmentation"
    }
}
