/*
 * Declares a public class that has no fields or methods.
 */
package weldefen.android.function.bitmap;

public class QiniuUploadUtils {

}
