/*
 * Event type that WelcomeActivity waits for on EventBus; success defaults to true.
 */
package com.leo.litang.event

data class DbSuccess(val success: Boolean = true)
