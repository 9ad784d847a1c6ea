/*
 * Ties a clear button to an EditText's content: its visibility is set once at construction and
 * again after each text change, and a click empties the text. The watcher does not register
 * itself, so the caller must add it with addTextChangedListener for changes to be tracked. The
 * layout argument is unused.
 */
package weldefen.android.sdk.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 输入框有内容时显示清除按钮，点击清除
 */
public class MyETListener implements TextWatcher {
	private Button delBtn;

	public MyETListener(final EditText editText, Button delBtn, LinearLayout layout) {
		this.delBtn = delBtn;
		delBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editText.setText("");
			}
		});
		// INVISIBLE hides the button but keeps its space in the layout.
		delBtn.setVisibility(editText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		delBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
