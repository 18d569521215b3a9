package com.velvorix.support.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

import java.util.regex.Pattern;

/**
 * Checks and display formats for account text.
 */
public class FormatUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    // 纯数字, 6 到 16 位 (区号 5 位 + 号码也在此范围内)
    private static final Pattern PHONE_NUMBER = Pattern.compile("^[0-9]{6,16}$");

    private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");

    // 订单号: "VX" 加 12 到 30 位数字
    private static final Pattern EGLS_ORDER_ID = Pattern.compile("^VX[0-9]{12,30}$");

    public static boolean isEmpty(String text) {
        return null == text || text.length() == 0;
    }

    public static boolean isEmail(String text) {
        return null != text && EMAIL.matcher(text).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return null != text && PHONE_NUMBER.matcher(text).matches();
    }

    /**
     * True for one or more digits only.
     */
    public static boolean isNumber(String text) {
        return null != text && NUMBER.matcher(text).matches();
    }

    /**
     * True for "VX" followed by 12 to 30 digits, e.g. "VX20240101123456".
     */
    public static boolean isEGLSOrderId(String text) {
        return null != text && EGLS_ORDER_ID.matcher(text).matches();
    }

    /**
     * Masks the middle of a number: "13812345678" becomes "138****5678"; up to 7 digits keep a
     * third at each end ("123456" becomes "12**56").
     */
    public static String hidePhoneNumber(String phoneNumber) {
        if (isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        int length = phoneNumber.length();
        int head = length > 7 ? 3 : length / 3;
        int tail = length > 7 ? 4 : length / 3;
        StringBuilder builder = new StringBuilder(phoneNumber.substring(0, head));
        for (int i = head; i < length - tail; i++) {
            builder.append('*');
        }
        builder.append(phoneNumber.substring(length - tail));
        return builder.toString();
    }

    /**
     * Masks the name part after its first two characters (one when it is that short):
     * "abcdef@mail.com" becomes "ab****@mail.com". Text without "@" is returned unchanged.
     */
    public static String hideEmail(String email) {
        if (isEmpty(email)) {
            return email;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        int keep = at > 2 ? 2 : 1;
        StringBuilder builder = new StringBuilder(email.substring(0, keep));
        for (int i = keep; i < at; i++) {
            builder.append('*');
        }
        builder.append(email.substring(at));
        return builder.toString();
    }

    /**
     * Drops leading zeros: "00886" becomes "886"; all zeros give "0".
     */
    public static String deleteFrontZero(String text) {
        if (isEmpty(text)) {
            return text;
        }
        int index = 0;
        while (index < text.length() - 1 && text.charAt(index) == '0') {
            index++;
        }
        return text.substring(index);
    }

    /**
     * Splits on runs of whitespace: "abc def" gives {"abc", "def"}, " abc" gives {"", "abc"}.
     */
    public static String[] spliteWithSpace(String text) {
        if (null == text) {
            return new String[0];
        }
        return text.split("\\s+");
    }

    /**
     * The text underlined as a whole, for a TextView.
     */
    public static Spanned getUnderLineSpanned(String text) {
        SpannableString spannable = new SpannableString(null == text ? "" : text);
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
