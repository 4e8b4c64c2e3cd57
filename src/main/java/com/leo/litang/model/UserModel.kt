/*
 * Holds a user's name, year-to-minute fields and time as strings, plus an integer male field.
 */
package com.leo.litang.model

data class UserModel(
    var name: String = "",
    var year: String = "",
    var month: String = "",
    var day: String = "",
    var hour: String = "",
    var minute: String = "",
    var time: String = "",
    var id: String = "",
    var male: Int = 0
) {
    // Users are identified by id alone
    override fun equals(other: Any?): Boolean {
        return if (other is UserModel) other.id == this.id else false
    }

    /**
     * Hashing only the id keeps hashCode consistent with equals for hash sets and maps.
     */
    override fun hashCode(): Int = id.hashCode()
}
