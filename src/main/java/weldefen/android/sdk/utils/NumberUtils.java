/*
 * Rounds money amounts to two decimal places and formats them for display.
 */
package weldefen.android.sdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtils {

    /** 金额保留两位小数（四舍五入） */
    public static double toLegalDouble(double value) {
        // Going through String.valueOf rounds the decimal text rather than the binary double:
        // 2.675 becomes 2.68, where new BigDecimal(2.675) would give 2.67.
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** 显示用：最多两位小数，不带多余的 0 */
    public static String toDoubleView(double value) {
        // Drops trailing zeros, so 2.5 shows as "2.5" and 3.0 as "3".
        return new DecimalFormat("0.##").format(value);
    }
}
