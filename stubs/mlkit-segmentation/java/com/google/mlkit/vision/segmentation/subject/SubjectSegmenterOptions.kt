// Stand-in for ML Kit's com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions (the subject
// segmentation library is not served): the options that PetBeautySDK builds.
package com.google.mlkit.vision.segmentation.subject

class SubjectSegmenterOptions private constructor(val foregroundBitmapEnabled: Boolean) {

    class Builder {
        private var foregroundBitmap = false

        fun enableForegroundBitmap(): Builder = apply { foregroundBitmap = true }

        fun build(): SubjectSegmenterOptions = SubjectSegmenterOptions(foregroundBitmap)
    }
}
