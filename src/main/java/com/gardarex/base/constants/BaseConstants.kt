/*
 * Shared string keys for config switches, push payload links and scheme action URLs.
 */
package com.gardarex.base.constants

object BaseConstants {

    /**
     * Unlike the other config keys, this one keeps the key_ prefix.
     */
    const val KEY_CONFIG_URL_IS_ENCRYPT = "key_config_url_is_encrypt"

    const val KEY_CONFIG_LEAKCANARY_SWITCH = "config_leakcanary"

    const val KEY_CONFIG_BLOCKCANARY_SWITCH = "config_blockcanary"

    const val KEY_CONFIG_STRICT_MODE_SWITCH = "config_strict_mode"

    /**
     * 推送数据Key
     */
    const val PUSH_DATA_LINK = "link"

    /**
     * scheme协议链接key
     */
    const val KEY_ACTION_URL = "action_url"
}
