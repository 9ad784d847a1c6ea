/*
 * Screen where the logged-in user redeems a gift code. Views and listeners are set through
 * HActivityBase's setContentView hook. Pressing obtain checks the trimmed code on the UI thread,
 * then sends it with the session's access token on a background HThread and reports the server's
 * message, or a fallback, as a long toast. Cancel simply closes the screen.
 */
package weldefen.android.sdk.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import weldefen.android.sdk.R;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.utils.JSONUtils;
import weldefen.android.sdk.utils.StringUtils;
import weldefen.android.sdk.web.HServiceException;
import weldefen.android.sdk.web.HThread;
import weldefen.android.sdk.web.HWebApiImpl;

import org.json.JSONObject;

/**
 * 礼包兑换
 */
public class WeldefenPromoteCodeActivity extends HActivityBase {
	private EditText codeEdit;
	private Button obtainBtn;
	private Button cancelBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_promote_code);
	}

	@Override
	public void initView() {
		codeEdit = (EditText)findViewById(R.id.hl_promote_code_edit);
		obtainBtn = (Button)findViewById(R.id.hl_promote_code_obtain_btn);
		cancelBtn = (Button)findViewById(R.id.hl_promote_code_cancel_btn);
	}

	@Override
	public void initEvent() {
		obtainBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doObtain();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void doObtain() {
		// Trimming means a code made only of spaces counts as empty.
		final String code = codeEdit.getText().toString().trim();
		if (StringUtils.isEmpty(code)) {
			// Empty input shows an inline error and sends nothing.
			codeEdit.setError(getResources().getString(R.string.hl_promote_code_empty));
			codeEdit.requestFocus();
			return;
		}
		// A new thread is started on every tap, so repeated taps send repeated requests.
		new HThread() {
			@Override
			public void run() {
				String text;
				try {
					JSONObject v = HWebApiImpl.instance().promoteCode(
							HUserSession.instance().getUserInfo().getAccessToken(), code);
					// Any non-empty errorMessage in the response is shown as it is. The success
					// text appears only when that field is missing or empty.
					text = JSONUtils.getString(v, "errorMessage");
					if (StringUtils.isEmpty(text)) {
						text = getResources().getString(R.string.hl_promote_code_successed);
					}
				} catch (HServiceException e) {
					e.printStackTrace();
					// Falls back to the generic system-error text when the exception carries no
					// name.
					text = StringUtils.isEmpty(e.getName()) ? getResources().getString(R.string.hl_system_error) : e.getName();
				}
				// showToast posts to the main thread, so it can be called from this worker thread.
				AndroidUtils.showToast(WeldefenPromoteCodeActivity.this, text, Toast.LENGTH_LONG);
			}
		}.start();
	}

	@Override
	public void release() {
	}
}
