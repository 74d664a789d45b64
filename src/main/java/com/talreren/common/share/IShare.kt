/*
 * The contract for one share channel: register must run before share.
 */
package com.talreren.common.share

/**
 * 功能：分享操作抽象
 */
interface IShare {
    fun register()
    fun share(shareParams: ShareParams)
}
