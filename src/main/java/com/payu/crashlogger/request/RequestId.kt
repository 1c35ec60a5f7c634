/*
 * Identifies a request by a UUID, which is random unless one is passed in. Two ids are equal only
 * when both are exactly RequestId and their UUIDs compare equal, and the hash follows the UUID to
 * match.
 */
package com.payu.crashlogger.request

import java.util.UUID

class RequestId(val uuid: UUID = UUID.randomUUID()) {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || RequestId::class.java != other::class.java)
            return false
        val that = other as RequestId
        return this.uuid.compareTo(that.uuid) == 0
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    /**
     * Returns the UUID without dashes.
     *
     * @return String
     */
    override fun toString(): String {
        return uuid.toString().replace("-", "")
    }
}
