/*
 * Wraps a path to an encrypted video. Equality and hash use only the path, so equal paths act as
 * equal keys, and bytes are loaded through EncryptVideoHelper.
 */
package com.media.loader.encryptvideo

import android.content.Context
import com.app.common.media.encrypt.EncryptVideoHelper

class EncryptVideoUri(val path: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EncryptVideoUri

        return path == other.path
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }

    /**
     * Returns null when the helper returns no result for the path.
     */
    fun loadBytes(context: Context): ByteArray? {
        val res = EncryptVideoHelper.load(path, false ,context)
        return res?.getBytes()
    }

    override fun toString(): String {
        return "EncryptVideoUri(path='$path')"
    }
}
