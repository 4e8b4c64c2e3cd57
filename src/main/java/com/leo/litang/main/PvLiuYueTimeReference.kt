/*
 * Mirrors the pvLiuNianTime reference for the pvLiuYueTime picker on a given MainActivity, reading
 * and writing that property on the receiver.
 */
package com.leo.litang.main

import com.leo.litang.view.TimePickerView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class PvLiuYueTimeReference(activity: MainActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as MainActivity).pvLiuYueTime
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MainActivity::class.java)
    }

    override val name: String get() {
        return "pvLiuYueTime"
    }

    override fun getSignature(): String {
        // Getter descriptor: no parameters, returns this app's TimePickerView.
        return "getPvLiuYueTime()Lcom/leo/litang/view/TimePickerView;"
    }


    /**
     * The cast throws on null or any other type.
     */
    override fun set(value: Any?) {
        (receiver as MainActivity).pvLiuYueTime = value as TimePickerView
    }

}
