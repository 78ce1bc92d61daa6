/*
 * Declares a suspending source of object-storage credentials, returned as a TokenBean.
 */
package com.obtara.cloud.core.intf

import com.obtara.cloud.core.bean.TokenBean

interface TokenProvider {

    /**
     * 获取对象储存鉴权信息
     */
    suspend fun getToken(): TokenBean

}
