/*
 * Bound mutable property reference to a HistoryProvider's dialog; get and set act on that property
 * of the receiver, and owner, name and signature describe it to Kotlin reflection.
 */
package com.leo.litang.main.provider

import android.app.AlertDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class HistoryDialogReference(provider: HistoryProvider) : MutablePropertyReference0(provider) {
    override fun get(): Any? {
        return (receiver as HistoryProvider).dialog
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(HistoryProvider::class.java)
    }

    override val name: String get() {
        return "dialog"
    }

    override fun getSignature(): String {
        return "getDialog()Landroid/app/AlertDialog;"
    }


    /**
     * A null or non-AlertDialog value makes the cast throw.
     */
    override fun set(value: Any?) {
        (receiver as HistoryProvider).dialog = value as AlertDialog
    }

}
