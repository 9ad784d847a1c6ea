/*
 * Service error with a numeric code; the one-argument form uses code -1, as does the shared
 * CONNECT instance for connection failures.
 */
package weldefen.android.api;

import weldefen.android.sdk.web.HServiceException;

public class ServiceException extends HServiceException {
    public static final ServiceException CONNECT = new ServiceException("connect error");

    public ServiceException(int code, String message) {
        super(code, message);
    }

    public ServiceException(String message) {
        super(-1, message);
    }
}
