/*
 * Holds one Bazi record as a data class of mutable String fields, each defaulting to an empty
 * string, so an instance can be created with no arguments and filled in field by field.
 */
package com.leo.litang.model

/**
 * Flag-like fields such as isLeapMonth and isHour are Strings rather than Booleans, so any check
 * on them has to compare text.
 */
data class BaziModel(
    var status: String = "",
    var lunarMonth: String = "",
    var zodiac: String = "",
    var isLeapMonth: String = "",
    var dayHeavenlyStems: String = "",
    var isHour: String = "",
    var lunarYear: String = "",
    var hourShiShen: String = "",
    var yearShiShen: String = "",
    var solarMonth: String = "",
    var sid: String = "",
    var monthHeavenlyStems: String = "",
    var lunarDay: String = "",
    var monthEarthyBranches: String = "",
    var solarYear: String = "",
    var solarDay: String = "",
    var yearEarthyBranches: String = "",
    var hourHeavenlyStems: String = "",
    var dayEarthyBranches: String = "",
    var yearHeavenlyStems: String = "",
    var lunarLeapMonth: String = "",
    var monthShiShen: String = "",
    var hourEarthyBranches: String = ""
)
