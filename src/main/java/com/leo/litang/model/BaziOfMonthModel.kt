package com.leo.litang.model

/**
 * 出生月份的解读。Texts hold the two characters \ and n where a line breaks.
 */
data class BaziOfMonthModel(
    var yunshi: String = "",
    var jianyi: String = "",
    var yanse: String = "",
    var fangwei: String = "",
    var yueling: String = "",
    var qinggan: String = "",
    var caiyun: String = "",
    var xiangshen: String = "",
    var jiankang: String = ""
)
