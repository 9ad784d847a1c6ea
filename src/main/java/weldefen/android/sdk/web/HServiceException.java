/*
 * Checked exception carrying an integer code and a name, with the name also used as the exception
 * message.
 */
package weldefen.android.sdk.web;

/**
 * 服务器返回的错误：value 为 errorCode，name 为 errorMessage
 */
public class HServiceException extends Exception {
    private int value;
    private String name;

    public HServiceException(int value, String name) {
        super(name);
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
