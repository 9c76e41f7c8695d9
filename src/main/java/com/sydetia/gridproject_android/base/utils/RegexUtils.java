/*
 * Checks phone and ID numbers by matching the whole string against a regex through isMatch.
 */
package com.sydetia.gridproject_android.base.utils;

import java.util.regex.Pattern;

/**
 * 手机号、座机号、身份证号的格式校验
 */
public class RegexUtils {

    /** 1开头的11位数字 */
    private static final String MOBILE_SIMPLE = "^1\\d{10}$";
    /** 按号段校验的手机号 */
    private static final String MOBILE_EXACT = "^1(3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$";
    /** 区号-号码，如 010-12345678、0571 1234567 */
    private static final String TEL = "^0\\d{2,3}[- ]?\\d{7,8}$";
    /** 15位身份证：地区6位 + 出生日期yyMMdd + 顺序码3位 */
    private static final String ID_CARD15 = "^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$";
    /** 18位身份证：地区6位 + 出生日期yyyyMMdd + 顺序码3位 + 校验位 */
    private static final String ID_CARD18 = "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$";

    /**
     * Accepts any 11 digits that start with 1, for example 10000000000.
     */
    public static boolean isMobileSimple(CharSequence input) {
        return isMatch(MOBILE_SIMPLE, input);
    }

    /**
     * The second and third digits must fall in the listed segments. For example, 13x is always
     * allowed, but 14 needs 5-9 next, so 17900000000 fails because 17 only allows 0-8 next.
     */
    public static boolean isMobileExact(CharSequence input) {
        return isMatch(MOBILE_EXACT, input);
    }

    /**
     * The area code is 0 plus 2 or 3 digits, followed by at most one dash or space. 01012345678
     * also passes.
     */
    public static boolean isTel(CharSequence input) {
        return isMatch(TEL, input);
    }

    /**
     * Month 01-12 and day 01-31 are checked separately, not against each other.
     */
    public static boolean isIDCard15(CharSequence input) {
        return isMatch(ID_CARD15, input);
    }

    /**
     * The last character may be a digit, X or x.
     */
    public static boolean isIDCard18(CharSequence input) {
        return isMatch(ID_CARD18, input);
    }

    private static boolean isMatch(String regex, CharSequence input) {
        // Null or empty input returns false before any matching. Pattern.matches compiles the
        // regex on each call and must match the entire input.
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
