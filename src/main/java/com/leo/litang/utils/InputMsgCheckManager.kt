package com.leo.litang.utils

object InputMsgCheckManager {

    // 大陆手机号：1 开头，第二位 3-9，共 11 位
    private val PHONE_NUM = Regex("1[3-9]\\d{9}")

    fun checkPhoneNum(phone: String): Boolean = PHONE_NUM.matches(phone)
}
