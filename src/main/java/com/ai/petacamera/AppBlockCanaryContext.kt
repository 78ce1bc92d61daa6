package com.ai.petacamera

import com.github.moduth.blockcanary.BlockCanaryContext

/**
 * BlockCanary settings of the app: the library's defaults.
 */
class AppBlockCanaryContext : BlockCanaryContext()
