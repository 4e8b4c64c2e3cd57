/*
 * Wraps a single city name string in an immutable data class.
 */
package com.leo.litang.model

data class CityModel(val city: String)
