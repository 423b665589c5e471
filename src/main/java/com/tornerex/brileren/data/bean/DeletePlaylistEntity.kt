/*
 * Carries a byte payload and a device ID, with equality and hashing based on the array contents
 * rather than array identity.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

data class DeletePlaylistEntity(val byteArray: ByteArray, val deviceId: String) : BaseEntity {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeletePlaylistEntity

        if (!byteArray.contentEquals(other.byteArray)) return false
        return deviceId == other.deviceId
    }

    /**
     * Combines the same two fields as equals, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        val result = byteArray.contentHashCode()

        return 31 * result + deviceId.hashCode()
    }
}
