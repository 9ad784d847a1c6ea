/*
 * Shows a chooser dialog that starts either the system image picker or the camera, both for a
 * result on the current activity. One shared instance holds that activity, and getInstance
 * replaces it on every call. Results therefore arrive in whichever activity asked last, tagged
 * with the request codes below.
 */
package weldefen.android.function.bitmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

public class LoadAlbumRes{
	private static LoadAlbumRes instance;
	private Activity mainActivity;

	public static LoadAlbumRes getInstance(Activity mainActivity) {
		if (instance == null) {
			instance = new LoadAlbumRes(mainActivity);
		}
		// Reassigned even when the instance already exists, so the dialog is never built on an
		// earlier, possibly finished activity.
		instance.mainActivity = mainActivity;
		return instance;
	}

	private LoadAlbumRes(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * Request codes the activity's onActivityResult receives: 11 after the camera, 12 after the
	 * local album.
	 */
	private int REQUEST_CODE_PHOTOGRAPH = 11;
	private int REQUEST_CODE_LOCPIC = 12;

	public void getResFromPic() {
		CharSequence[] items = {"本地相册","拍摄照片"};
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setTitle("选择方式");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Intent intent;
				// The index follows the items array: 0 is the local album, 1 is the camera.
				switch (item) {
					case 0:
						intent = new Intent();
						intent.setType("image/*");// 选择图片
						intent.setAction(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						mainActivity.startActivityForResult(intent, REQUEST_CODE_LOCPIC);
						break;
					case 1:
						Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
						mainActivity.startActivityForResult(getImageByCamera,REQUEST_CODE_PHOTOGRAPH);
						break;
				}
			}
		});
		builder.show();
	}
}
