/*
 * Opens the SQLite file "user.sqlite" at schema version 1 through one shared helper per process,
 * and creates one table holding a name, text date and time parts, and an integer flag. getInstance
 * builds the helper lazily with a double null check around a lock on a private object, so
 * concurrent first callers end up sharing one instance.
 */
package com.leo.litang.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class UserDataBaseHelper constructor(context: Context) : SQLiteOpenHelper(context, "user.sqlite", null, 1) {
    companion object {
        private val obj = Any()
        val TABLE_NAME = "user"
        private var sUserDataBaseHelper: UserDataBaseHelper? = null
        fun getInstance(context: Context): UserDataBaseHelper {
            if (sUserDataBaseHelper == null) {
                synchronized(obj) {
                    if (sUserDataBaseHelper == null) {
                        // The application context is stored rather than the caller's, so the
                        // long-lived singleton does not keep an activity alive.
                        sUserDataBaseHelper = UserDataBaseHelper(context.applicationContext)
                    }
                }
            }
            return sUserDataBaseHelper!!
        }
    }

    /**
     * Called by SQLiteOpenHelper only when the database file has no schema yet, so later table
     * changes here do not reach existing installs.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.apply {
            beginTransaction()
            execSQL(
                "CREATE TABLE $TABLE_NAME (" +
                        "'id' INTEGER PRIMARY KEY NOT NULL ," +
                        "'name' VARCHAR," +
                        "'year' VARCHAR ," +
                        "'month' VARCHAR," +
                        "'day' VARCHAR," +
                        "'hour' VARCHAR," +
                        "'minute' VARCHAR ," +
                        "'time' VARCHAR," +
                        "'male' INTEGER" +
                        ")"
            )
            // Marks the transaction successful so that endTransaction commits the CREATE TABLE;
            // without it the table would be rolled back.
            setTransactionSuccessful()
            endTransaction()
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }


}
