/*
 * Reads fortune-telling data from a prepared SQLite database exposed by DbHelper, one lookup per
 * method. Each query method takes the DbHelper from getInstance with the stored context, runs a
 * parameterised rawQuery, copies columns by index from the first or each row, and closes the
 * cursor. Stem, branch and ShiShen keys pass through simple() before binding. A missing row or any
 * exception turns into null, a fallback value or a short list rather than a thrown error. Only
 * getSolarBazi reopens the database when it is not yet open.
 */
package com.leo.litang.db

import android.content.Context
import android.database.Cursor

import com.leo.litang.DbHelper
import com.leo.litang.model.BaziModel
import com.leo.litang.model.BaziOfMonthModel
import com.leo.litang.model.LiuNianDetailModel
import com.leo.litang.model.UserModel
import com.leo.litang.model.ZangGanModel
import com.leo.litang.utils.simple
import com.leo.litang.utils.stat

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class DbAccessor(ctx: Context) {

    /**
     * Nullable, but set in init; every lookup asserts it with !! to get the DbHelper.
     */
    private var mContext: Context? = null
    private var dbHelper : DbHelper = DbHelper.getInstance(ctx)

    init {
        mContext = ctx
    }

    /**
     * Finds the temp_bazi row for the given solar year, month, day and hour branch and copies all
     * eighteen columns into a new model, opening the helper's database first if it is not open.
     * The getString indexes follow the SELECT column order, so adding or reordering a column means
     * renumbering them.
     */
    fun getSolarBazi(model : BaziModel) : BaziModel?{
        val calenderModel = BaziModel()

        var dbhelper = DbHelper.getInstance(mContext!!)
        var db = dbhelper.myDataBase
        if(db == null){
            stat("db == null")
            dbhelper.opendatabase()
            db = dbhelper.myDataBase
        }

        var cursor: Cursor? = null
        try {
            // 根据年月日和地支获取一些数据
            cursor = db!!.rawQuery("SELECT HourShiShen , MonthShiShen , YearShiShen , HourHeavenlyStems , DayHeavenlyStems , MonthHeavenlyStems  , Status ,  YearEarthyBranches , MonthEarthyBranches , DayEarthyBranches ," +
                    "YearHeavenlyStems ,HourEarthyBranches , LunarYear, LunarMonth,LunarDay  ,SolarYear ,SolarMonth ,SolarDay from temp_bazi  where SolarYear = ? and SolarMonth = ? and SolarDay = ? and HourEarthyBranches = ? ", arrayOf(model.solarYear, model.solarMonth, model.solarDay, model.hourEarthyBranches.simple()))

            // With no matching row, moveToFirst returns false and the getString below throws,
            // which the catch turns into a null result.
            cursor.moveToFirst()

            calenderModel.hourShiShen = cursor.getString(0)
            calenderModel.monthShiShen = cursor.getString(1)
            calenderModel.yearShiShen = cursor.getString(2)
            calenderModel.hourHeavenlyStems = cursor.getString(3)
            calenderModel.dayHeavenlyStems = cursor.getString(4)
            calenderModel.monthHeavenlyStems = cursor.getString(5)
            calenderModel.status = cursor.getString(6)
            calenderModel.yearEarthyBranches = cursor.getString(7)
            calenderModel.monthEarthyBranches = cursor.getString(8)
            calenderModel.dayEarthyBranches = cursor.getString(9)
            calenderModel.yearHeavenlyStems = cursor.getString(10)
            calenderModel.hourEarthyBranches = cursor.getString(11)
            calenderModel.lunarYear = cursor.getString(12)
            calenderModel.lunarMonth = cursor.getString(13)
            calenderModel.lunarDay = cursor.getString(14)
            calenderModel.solarYear = cursor.getString(15)
            calenderModel.solarMonth = cursor.getString(16)
            calenderModel.solarDay = cursor.getString(17)

            cursor.close()

        } catch (e: Throwable) {
            // Logs the failure through stat, closes the cursor and returns null; the partly filled
            // model is dropped.
            stat("db error " + e.message)
            if (cursor != null) {
                cursor.close()
            }

            return null
        }

        return calenderModel


    }

    /**
     * Looks up the hidden stems of one earthly branch in canggan and returns them as zhuqi, yuqi
     * and zaqi, or null when the branch has no row or the query fails.
     */
    fun getZangGan (earthly_branches : String) : ZangGanModel?{
        val zangganModel = ZangGanModel()


        var dbhelper = DbHelper.getInstance(mContext!!)
        // Unlike getSolarBazi, this method does not try to reopen the database; a null database
        // makes rawQuery throw, which the catch turns into null.
        val db = dbhelper.myDataBase
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery("SELECT zhuqi ,yuqi, zaqi from canggan  where earthly_branches = ? ", arrayOf(earthly_branches.simple()))
            cursor.moveToFirst()

            zangganModel.zhuqi = cursor.getString(0)
            zangganModel.yuqi = cursor.getString(1)
            zangganModel.zaqi = cursor.getString(2)

            cursor.close()

        } catch (e: Throwable) {
            val s = e.message + "asdasdada"
            println(s)
            if (cursor != null) {
                cursor.close()
            }
            return null
        }

        return zangganModel
    }

    /**
     * Returns the SolarYear column of the row for the given solar date, which equals the year
     * argument: (2020, 5, 1) gives "2020" when temp_bazi holds that day. A missing date or a
     * failed query gives "1970", and the finally block closes the cursor on both paths.
     */
    fun getLunarYears (year : Int , month : Int , day : Int): String{

        var dbhelper = DbHelper.getInstance(mContext!!)
        val db = dbhelper.myDataBase
        var cursor: Cursor? = null

        try {
            cursor = db!!.rawQuery("SELECT SolarYear from temp_bazi  where SolarYear = ? and SolarMonth = ? and SolarDay = ?",arrayOf(year.toString(),month.toString() ,day.toString()))
            cursor.moveToFirst()
            return cursor.getString(0)

        }catch (e : Throwable){
            return "1970"
        } finally {
            if(cursor != null){
                cursor.close()
            }
        }

    }

    /**
     * Finds the temp_bazi row whose lunar date is month 2, day 1 of the given lunar year and
     * returns a model holding only its yearHeavenlyStems, with every other field left at the
     * BaziModel default. Returns null when no such row exists or the query fails.
     */
    fun getLunarYear (lunarYear : String) :BaziModel? {
        val db = DbHelper.getInstance(mContext!!).myDataBase
        var newModel: BaziModel = BaziModel()
        var cursor: Cursor? = null

        try {
            cursor = db!!.rawQuery("SELECT YearHeavenlyStems from temp_bazi  where LunarYear = ? and LunarMonth = ? and LunarDay = ?",arrayOf(lunarYear,"2" ,"1"))
            cursor.moveToFirst()

            newModel.yearHeavenlyStems = cursor.getString(0)

        }catch (e : Throwable){
            if(cursor != null){
                cursor.close()
            }
            return null

        }
        if(cursor != null){
            cursor.close()
        }

        return newModel

    }

    /**
     * Looks up each ShiShen name in turn through getLiuNianExplanation, so the result has one
     * entry per input in the same order, with null where a lookup failed; an empty input gives an
     * empty list.
     */
    fun getShiShenExplanation(shiShenList : MutableList<String>) : MutableList<LiuNianDetailModel?> {

        var list = ArrayList<LiuNianDetailModel?>()

        shiShenList.forEach {

            val liuNianDetailModel = getLiuNianExplanation(it)

            list.add(liuNianDetailModel)
        }

        return list
    }

    /**
     * Returns the explanation, advantage and disadvantage text for one ShiShen, or null when it is
     * null, unknown or the query fails; the finally block closes the cursor even after the return
     * inside try.
     */
    fun getLiuNianExplanation(shiShen : String?) : LiuNianDetailModel? {
        val db = DbHelper.getInstance(mContext!!).myDataBase
        var liuNian = LiuNianDetailModel()
        var cursor: Cursor? = null

        try {
            cursor = db!!.rawQuery("SELECT Explanation , Advantage ,Disadvantage  from liuniandetails  where ShiShen = ?",arrayOf(shiShen?.simple()))
            cursor.moveToFirst()

            liuNian.explanation = cursor.getString(0)
            liuNian.advantage = cursor.getString(1)
            liuNian.disadvantage = cursor.getString(2)

            return liuNian

        } catch (e : Throwable){

        } finally {
            if(cursor != null){
                cursor.close()
            }
        }
        return null
    }

    /**
     * Maps a day heavenly stem to its external-personality text. The inner-personality and status
     * lookups below follow the same pattern, returning null on a missing row or an error after the
     * finally block has closed the cursor.
     */
    fun getExrernalPersonality(dayheavenlystems : String): String? {
        val db = DbHelper.getInstance(mContext!!).myDataBase

        var cursor: Cursor? = null

        try {
            cursor = db!!.rawQuery("SELECT ExternalPersonality from externalpersonalityexplanations  where DayHeavenlyStems = ?",arrayOf(dayheavenlystems.simple()))
            cursor.moveToFirst()

            return cursor.getString(0)

        }catch (e : Throwable){

        } finally {
            if(cursor != null){
                cursor.close()
            }
        }

        return null

    }

    fun getInnerPersonality(monthearthybranches : String): String? {
        val db = DbHelper.getInstance(mContext!!).myDataBase
        var cursor: Cursor? = null
        try {
            cursor = db!!.rawQuery("SELECT InnerPersonality from innerpersonalityexplanations  where MonthEarthyBranches = ?",arrayOf(monthearthybranches.simple()))
            cursor.moveToFirst()

            return cursor.getString(0)

        }catch (e : Throwable){

        } finally {
            if(cursor != null){
                cursor.close()
            }
        }

        return null

    }

    /**
     * Needs both keys, because the status comes from the statuslookups row that matches the day
     * stem and the month branch together.
     */
    fun getStatusLoopUp(dayheavenlystems : String ,monthearthybranches : String): String? {
        val db = DbHelper.getInstance(mContext!!).myDataBase
        var cursor : Cursor? = null
        try {
            cursor = db!!.rawQuery("SELECT Status from statuslookups  where DayHeavenlyStems = ? and MonthEarthyBranches = ? ",arrayOf(dayheavenlystems.simple(),monthearthybranches.simple()))
            cursor.moveToFirst()

            return cursor.getString(0)

        }catch (e : Throwable){

        } finally {
            if(cursor != null){
                cursor.close()
            }
        }

        return null

    }

    /**
     * Returns the month heavenly stem that temp_bazi records for today's date on the device clock,
     * or null if today has no row.
     */
    fun getLiuYue() : String?{
        val cal = Calendar.getInstance()
        cal.time = Date()
        val year = cal.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so May reads 4 and is bound as 5 to match SolarMonth.
        val month =  cal.get(Calendar.MONTH)+1
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val db = DbHelper.getInstance(mContext!!).myDataBase
        var cursor : Cursor? = null

        try {
            // Filtering on Is23Hour = "f" leaves out the day's rows with any other flag before the
            // first row is read.
            cursor = db!!.rawQuery("SELECT  MonthHeavenlyStems from temp_bazi  where SolarYear = ? and SolarMonth = ? and SolarDay = ? and Is23Hour = ?",arrayOf(year.toString(),month.toString(),day.toString(),"f"))

            cursor.moveToFirst()
            return cursor.getString(0)
        } catch (e: Throwable) {
        }  finally {
            if(cursor != null){
                cursor.close()
            }
        }
        return null

    }

    /**
     * Collects every baziofmonth row for the user's month, passing the columns to the constructor
     * in SELECT order. If the query or a read fails midway, the rows gathered so far are returned;
     * no match gives an empty list.
     */
    fun getBaziOfMonthModelList(userModel : UserModel) : MutableList<BaziOfMonthModel> {
        val db = DbHelper.getInstance(mContext!!).myDataBase
        var list = ArrayList<BaziOfMonthModel>()
        var cursor : Cursor? = null
        try {
            // Month compares as a number, so "05" finds the row of 5.
            cursor = db!!.rawQuery("SELECT Yunshi, Jianyi, Yanse, Fangwei, Yueling, Qinggan, Caiyun, Xiangshen, Jiankang from baziofmonth where Month = ?", arrayOf(userModel.month))
            while (cursor.moveToNext()) {
                list.add(BaziOfMonthModel(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8)))
            }
        } catch (e: Throwable) {
        } finally {
            if(cursor != null){
                cursor.close()
            }
        }
        return list
    }

}
