/*
 * Mutable data holders with empty defaults; a city's area list may be null, unlike a province's
 * city list.
 */
package com.leo.litang.model

/**
 * assets/province.json 中的一个省：省名和它的城市，每个城市带它的区县
 */
data class JsonBean(
    var name: String = "",
    var cityList: List<CityBean> = ArrayList()
) {
    data class CityBean(
        var name: String = "",
        var area: List<String>? = null
    )
}
