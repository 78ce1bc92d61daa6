package com.obtara.cloud.core

/**
 * Description: 上传任务的状态枚举类
 */
enum class TaskState (state: Int) {
    /**
     * The constructor code is not kept as a property, so it cannot be read back.
     */
    PENDING(0), //等待中
    PROGRESSING(1), //任务处理中
    PAUSED(16), //任务已暂停
    COMPLETED(17), //任务已完成
    CANCELED(256), //任务已取消
    FAILED(257) //任务失败
}
