/*
 * Applies paired enter and exit slide or shrink transitions to an activity, looking the animation
 * resource ids up by name through RUtils. Each method skips the call below API level 5 (Eclair),
 * where overridePendingTransition does not exist.
 */
package weldefen.android.bean.util;

import android.app.Activity;
import android.os.Build;

public class AnimationUtils {
	public static void leftInOut(Activity act){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
			act.overridePendingTransition(RUtils.getAnimId("hl_slide_left_in"), RUtils.getAnimId("hl_slide_left_out"));
		}
	}
	
	public static void rightInOut(Activity act){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
			act.overridePendingTransition(RUtils.getAnimId("hl_slide_right_in"), RUtils.getAnimId("hl_slide_right_out"));
		}
	}
	
	public static void grow(Activity act){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
			act.overridePendingTransition(RUtils.getAnimId("hl_shrink_from_top"), RUtils.getAnimId("hl_shrink_from_bottom"));
		}
	}
}
