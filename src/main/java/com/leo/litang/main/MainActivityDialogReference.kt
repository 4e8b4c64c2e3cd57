/*
 * Bound mutable Kotlin property reference to a MainActivity's dialog: get and set read and write
 * that field on the receiver passed in, while owner, name and signature describe it for
 * reflection.
 */
package com.leo.litang.main

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class MainActivityDialogReference(activity: MainActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as MainActivity).dialog
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MainActivity::class.java)
    }

    override val name: String get() {
        return "dialog"
    }

    /**
     * Getter descriptor: no parameters, returns AlertDialog.
     */
    override fun getSignature(): String {
        return "getDialog()Landroid/app/AlertDialog;"
    }


    override fun set(value: Any?) {
        (receiver as MainActivity).dialog = value as AlertDialog
    }

}
