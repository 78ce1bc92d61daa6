/*
 * Extension predicates that sort JobStatus values into final and failed groups.
 */
package com.ralmetro.base.bean

fun JobStatus.isRealFailed(): Boolean {
    // Unlike isFailed, this does not treat uploadFailed as a failure.
    return this in listOf(JobStatus.failed)
}

fun JobStatus.isFinalStatus(): Boolean {
    return this == JobStatus.completed || isFailed()
}

fun JobStatus.isFailed(): Boolean {
    return this == JobStatus.failed || this == JobStatus.uploadFailed
}
