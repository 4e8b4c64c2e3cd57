package com.leo.litang.model

/**
 * 流年的详细说明
 */
data class LiuNianDetailModel(
    var explanation: String = "",
    var advantage: String = "",
    var disadvantage: String = ""
)
