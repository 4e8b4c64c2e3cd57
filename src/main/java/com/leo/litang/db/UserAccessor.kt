/*
 * Stores and reads saved users in a local SQLite table through the UserDataBaseHelper obtained for
 * the given context. Writes go through the writable database and reads through the readable one;
 * getUser copies each row into a UserModel by column index.
 */
package com.leo.litang.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.leo.litang.model.UserModel

class UserAccessor(ctx: Context) {

    private val mUserDataBaseHelper: UserDataBaseHelper

    init {
        mUserDataBaseHelper = UserDataBaseHelper.getInstance(ctx)
    }

    /**
     * Inserts one row built from the model; the keys must match the table's column names, and id
     * is left out of the values.
     */
    fun insert(model : UserModel){
        val db = mUserDataBaseHelper.writableDatabase
        val cv = ContentValues()
        cv.put("name", model.name)
        cv.put("year", model.year)
        cv.put("month", model.month)
        cv.put("day", model.day)
        cv.put("hour", model.hour)
        cv.put("minute", model.minute)
        cv.put("time", model.time)
        cv.put("male", model.male)
        db.insert(UserDataBaseHelper.TABLE_NAME, null, cv)

    }
    /**
     * Removes the rows whose id equals the model's id; when no row matches, nothing is deleted.
     */
    fun delete(model: UserModel){
        val db = mUserDataBaseHelper.writableDatabase
        db.delete(UserDataBaseHelper.TABLE_NAME, "id = ?", arrayOf(model.id))
    }

    /**
     * An empty name lists every user; otherwise the name is matched as a substring, so "an" finds
     * both "Ann" and "Dan", and any % or _ in it acts as a wildcard. On error the stack trace is
     * printed and the users read so far are returned.
     */
    fun getUser(name : String): MutableList<UserModel> {
        val db = mUserDataBaseHelper.readableDatabase

        val models = ArrayList<UserModel>()
        var cursor: Cursor?= null
        try {
            if(name.isEmpty()) {
                cursor = db.rawQuery("SELECT name , year ,month ,day ,hour , minute,time,id ,male FROM "
                        + UserDataBaseHelper.TABLE_NAME, null)
            }
            else {
                // 名字作为参数绑定，不直接拼进SQL
                cursor = db.rawQuery("SELECT name , year ,month ,day ,hour , minute,time,id ,male FROM "
                        + UserDataBaseHelper.TABLE_NAME + " WHERE NAME LIKE ?", arrayOf("%" + name + "%"))
            }

            while (cursor!!.moveToNext()) {
                val user = UserModel()
                user.name = cursor.getString(0)
                user.year = cursor.getString(1)
                user.month = cursor.getString(2)
                user.day = cursor.getString(3)
                user.hour = cursor.getString(4)
                user.minute = cursor.getString(5)
                user.time = cursor.getString(6)
                user.id = cursor.getString(7)
                user.male = cursor.getInt(8)
                models.add(user)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

        return models
    }

}
