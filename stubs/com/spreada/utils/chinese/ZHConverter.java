/*
 * Stand-in for com.spreada's ZHConverter, which no registry here serves. It keeps the members
 * utils/Utils.kt calls and hands the conversion to simplified characters on to opencc4j.
 */
package com.spreada.utils.chinese;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class ZHConverter {

    public static final int SIMPLIFIED = 1;

    private static final ZHConverter simplified = new ZHConverter();

    public static ZHConverter getInstance(int converterType) {
        return simplified;
    }

    public String convert(String in) {
        return ZhConverterUtil.toSimple(in);
    }
}
