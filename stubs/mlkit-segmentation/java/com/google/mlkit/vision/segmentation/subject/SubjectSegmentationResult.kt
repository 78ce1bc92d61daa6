// Stand-in for ML Kit's com.google.mlkit.vision.segmentation.subject.SubjectSegmentationResult (the
// subject segmentation library is not served): the foreground cut out of the input.
package com.google.mlkit.vision.segmentation.subject

import android.graphics.Bitmap

class SubjectSegmentationResult(val foregroundBitmap: Bitmap?)
