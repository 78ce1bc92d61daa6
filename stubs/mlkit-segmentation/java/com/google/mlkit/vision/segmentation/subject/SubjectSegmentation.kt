// Stand-in for ML Kit's com.google.mlkit.vision.segmentation.subject.SubjectSegmentation (the subject
// segmentation library is not served): hands out a segmenter for the given options.
package com.google.mlkit.vision.segmentation.subject

object SubjectSegmentation {
    @JvmStatic
    fun getClient(options: SubjectSegmenterOptions): SubjectSegmenter = SubjectSegmenter(options)
}
