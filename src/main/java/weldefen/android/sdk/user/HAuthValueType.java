/*
 * Enumerates the kinds of login credential, each paired with a fixed integer id. Ids start at 1,
 * so each id is its ordinal plus one; code that needs the id should call getId rather than
 * ordinal().
 */
package weldefen.android.sdk.user;

/**
 * 登录凭证类型
 */
public enum HAuthValueType {
    DEVICE_SERIAL_KEY(1),
    THIRD_OAUTH_SOHU(2),
    THIRD_OAUTH_360(3),
    THIRD_OAUTH_91(4),
    THIRD_OAUTH_UC(5),
    THIRD_OAUTH_XIAOMI(6),
    THIRD_OAUTH_OPPO(7),
    THIRD_OAUTH_DUOKU(8),
    THIRD_OAUTH_DOWNJOY(9),
    THIRD_OAUTH_LENOVO(10),
    THIRD_OAUTH_ANZHI(11),
    THIRD_OAUTH_WANDOUJIA(12),
    THIRD_OAUTH_DX(13),
    THIRD_OAUTH_WOSTORE(14),
    THIRD_OAUTH_MM(15),
    THIRD_OAUTH_CUCC(16),
    THIRD_OAUTH_COOLPAD(17),
    THIRD_OAUTH_KSOFT(18);

    private int id;

    private HAuthValueType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
