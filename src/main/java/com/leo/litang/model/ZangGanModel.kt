/*
 * Holds three nullable strings that default to empty but still accept null.
 */
package com.leo.litang.model

data class ZangGanModel(
    var zhuqi: String? = "",
    var yuqi: String? = "",
    var zaqi: String? = ""
)
