/*
 * Stand-alone Kotlin helpers and extensions used across the app: view inflation, toasts, analytics
 * events, simplified-Chinese text normalisation, image loading, SQLite transactions, colouring
 * text by stem or branch, branching on null or empty collections, number formatting, and checking
 * whether a Context's activity can still be used. The helpers are independent of each other. The
 * only shared state they read is CustomApplication.appContext, which the plain stat call uses.
 */
package com.leo.litang.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Build
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.util.Util
import com.google.gson.reflect.TypeToken
import com.leo.imageloader.ImageConfig
import com.leo.imageloader.ImageLoader
import com.leo.litang.CustomApplication
import com.spreada.utils.chinese.ZHConverter
import com.umeng.analytics.MobclickAgent

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false)
        = LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

fun String.opt(): String = if (isEmpty()) "" else this

fun String.emptyNull(): String? = if (isEmpty()) null else this

fun Activity.toast(str:String) = toast(this, str)
/**
 * This does nothing when the fragment is detached, because activity is then null.
 */
fun Fragment.toast(str:String) { activity?.toast(str) }

fun toast(ctx: Context, str: String) = Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show()

/**
 * All three stat variants report the same "TEST" event id with the given value. This one uses the
 * application context, so it works without an Activity.
 */
fun stat(value: String) = MobclickAgent.onEvent(CustomApplication.appContext, "TEST", value)
fun Activity.stat(value: String) = MobclickAgent.onEvent(this, "TEST", value)
fun Fragment.stat(value: String) = MobclickAgent.onEvent(activity, "TEST", value)

// Converts to simplified Chinese and normalizes a few terms
fun String.simple() : String{
    if (isEmpty()) return ""
    return ZHConverter.getInstance(ZHConverter.SIMPLIFIED).convert(this).replace("財","财").replace("食神","十神")
}
/**
 * The opposite of simple() for 十神/食神: here 十神 becomes 食神. It also rewrites 已 to 己, 上官 to 伤官 and 傷
 * to 伤.
 */
fun String.simple2() : String{
    if (isEmpty()) return ""
    return ZHConverter.getInstance(ZHConverter.SIMPLIFIED).convert(this)
            .replace("財","财").replace("十神","食神").replace("已","己").replace("上官","伤官").replace("傷","伤")
}

fun ImageView.show(url: String, builder: ImageConfig.Builder) = ImageLoader.displayImage(context, builder.url(url).into(this).build())

/**
 * If func throws, setTransactionSuccessful is skipped and endTransaction in finally rolls the work
 * back.
 */
fun SQLiteDatabase.inTransaction(func: SQLiteDatabase.() -> Unit) {
    beginTransaction()
    try {
        func()
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
}

fun EditText.string() = text?.toString() ?: ""
fun TextView.string() = text?.toString() ?: ""
// Colours a stem or branch character by its element group
fun TextView.color() {
    // The text is trimmed first, so " 甲 " still matches. Any text outside the listed characters
    // leaves the current colour unchanged.
    when (string().trim()){
        "甲","乙","寅","卯" ->{
            this.setTextColor(Color.parseColor("#47b007"))
        }
        "丙","丁","巳","午" ->{
            this.setTextColor(Color.parseColor("#d32b2a"))
        }
        "戊","己","丑","辰","未","戌" ->{
            this.setTextColor(Color.parseColor("#caa524"))
        }
        "庚","申","辛","酉" ->{
            this.setTextColor(Color.parseColor("#dbd8d8"))
        }
        "壬","癸","子","亥" ->{
            this.setTextColor(Color.parseColor("#365bfe"))
        }
    }
}


fun TextView.isEmpty() = string().isEmpty()
fun EditText.isEmpty() = string().isEmpty()

fun Context.color(color: Int) = ContextCompat.getColor(this, color)

fun Activity.color(color: Int) = ContextCompat.getColor(this, color)
fun Context.drawable(drawable: Int) = ContextCompat.getDrawable(this, drawable)

/**
 * This returns null instead of a colour while the fragment is detached.
 */
fun Fragment.color(color: Int) = activity?.let { ContextCompat.getColor(it, color) }

fun RecyclerView.ViewHolder.context() = itemView.context

fun <T : Collection<*>> T?.check(func: T.() -> Unit, funNull: () -> Unit) {
    // A null receiver and an empty receiver both take the funNull branch, so func always runs on a
    // non-empty collection.
    if (this == null || this.isEmpty()) {
        funNull()
    } else {
        func()
    }
}

fun <T : Collection<*>> T?.check(func: T.() -> Unit) {
    check(func, {})
}

private inline fun <reified T> T.debug(log: Any) {
    Log.d(T::class.simpleName, log.toString())
}

fun View.setColor(color: Int) = setBackgroundColor(context.color(color))

/**
 * For example, 3.14159.nail(prefix = "¥") gives "¥3.14". The decimal separator follows the default
 * locale.
 */
fun Double.nail(nail:Int = 2, prefix: String = "", suffix: String = "") = prefix + "%.${nail}f".format(this) + suffix

private inline fun <reified T> genericType() = object: TypeToken<T>() {}.type

/**
 * This gives Unix time in whole seconds, truncated by integer division.
 */
fun currentTime() = System.currentTimeMillis() / 1000


fun isAlive(context: Context?): Boolean{
    context?:return false
    // Off the main thread, or for an Application context, the function assumes the context is
    // alive and returns true.
    if (Util.isOnMainThread() && context !is Application){
        if (context is FragmentActivity || context is Activity){
            if (Build.VERSION.SDK_INT >= 17) {
                // Devices below API 17 have no isDestroyed, so isFinishing is used there instead.
                return !(context as Activity).isDestroyed
            } else {
                return !(context as Activity).isFinishing
            }
        }else if (context is ContextWrapper) {
            // Wrappers that are not activities are unwrapped recursively until an Activity or a
            // non-wrapper context is reached.
            return isAlive(context.baseContext)
        }
    }
    return true
}
