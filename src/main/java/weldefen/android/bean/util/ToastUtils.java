/*
 * Shows a message as a long-duration toast in the given context.
 */
package weldefen.android.bean.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 通用Toast显示
 */
public class ToastUtils {
    
    /**
     * 警告
     */
    public static void alert(Context context , String str){
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        toast.show();
    }
}
