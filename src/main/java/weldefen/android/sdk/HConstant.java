package weldefen.android.sdk;

public class HConstant {
    /** 服务器地址（不带结尾的 /），可由系统属性 weldefen.url 指定 */
    public static String URL = System.getProperty("weldefen.url", "https://api.weldefen.example");
}
