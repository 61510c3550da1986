/*
 * Digit-only check by regex, plus DecimalFormat wrappers for Integer and Long values.
 */
package app.bp;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数值转换格式
 *
 *
 */
public class NumberFormatUtils {

    public static boolean isDigits(String str){
        // The star allows zero digits, so an empty string counts as digits; e.g. 123 is true and
        // 12a is false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if(matcher.matches()){
            return true;
        }
        return false;
    }

    //把整型数值转换成字符串格式
    public static String formatInteger(Integer num, String pattern) {
        // The pattern follows DecimalFormat rules, e.g. 00 turns 5 into 05.
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(num);   //返回的是String类型
    }

    //把长整型数值转换成字符串格式
    public static String formatLong(Long num, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(num);   //返回的是String类型
    }
}
