package com.obtara.common.interval

enum class IntervalStatus {
    /** Not started, stopped, or run to its end. */
    STATE_IDLE,

    /** Ticking. */
    STATE_ACTIVE,
}
