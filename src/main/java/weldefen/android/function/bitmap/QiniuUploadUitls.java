package weldefen.android.function.bitmap;

public class QiniuUploadUitls {

}
