/*
 * Small string helpers: a null-or-empty test and a measurement of text width in pixels.
 */
package weldefen.android.sdk.utils;

import android.graphics.Paint;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** 文字以 paint 绘制时的宽度（像素） */
    public static int getTextWidth(Paint paint, String text) {
        // Rounds up, so a width of 10.2 reserves 11 pixels and the text is not clipped.
        return (int)Math.ceil(paint.measureText(text));
    }
}
