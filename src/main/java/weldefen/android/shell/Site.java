/*
 * Lists channel sites. getName returns the lowercase constant name, so MOBILE_ANDROID_360 gives
 * "mobile_android_360". Locale.ENGLISH keeps the lowercasing the same in every device locale.
 */
package weldefen.android.shell;

import java.util.Locale;

/**
 * 渠道站点，getName() 与 manifest 的 weldefen.Site 比较
 */
public enum Site {
    TEST,
    MOBILE_ANDROID_SOHU,
    MOBILE_ANDROID_360,
    MOBILE_ANDROID_91,
    MOBILE_ANDROID_UC,
    MOBILE_ANDROID_XIAOMI,
    MOBILE_ANDROID_OPPO,
    MOBILE_ANDROID_BAIDU,
    MOBILE_ANDROID_DOWNJOY,
    MOBILE_ANDROID_LENOVO,
    MOBILE_ANDROID_ANZHI,
    MOBILE_ANDROID_WANDOUJIA,
    MOBILE_ANDROID_DX,
    MOBILE_ANDROID_WOSTORE,
    MOBILE_ANDROID_MM,
    MOBILE_ANDROID_CUCC,
    MOBILE_ANDROID_COOLPAD,
    MOBILE_WELDEFEN_KSOFT;

    public String getName() {
        return name().toLowerCase(Locale.ENGLISH);
    }
}
