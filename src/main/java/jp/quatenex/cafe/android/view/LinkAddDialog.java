package jp.quatenex.cafe.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.CafeTextLinkify;

public class LinkAddDialog extends Dialog {

	Button positiveBtn;
	private Button negativeBtn;
	EditText editText;

	/**
	 * Shared by every instance; the button actions are posted through it, so the listener call,
	 * dismiss and cancel run after the click handler has returned.
	 */
	static Handler handler = new Handler();
	OnLinkInputListener listener;

	public LinkAddDialog(Context context, OnLinkInputListener li) {
		super(context, R.style.Theme_CafeDialog);
		setContentView(R.layout.dialog_link_add);
		listener = li;
		init();
	}

	/** 공란 삭제 */
	final String trimInput(String text) {
		// Blank input returns the empty string without the per-character scan.
		if (CafeTextUtils.isBlank(text)) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		// Keeps only the one-character pieces that CafeTextUtils.isBlank does not report as blank,
		// so inner spaces are removed too; if spaces count as blank, " a b.c" becomes "ab.c".
		for (int i = 0; i < text.length(); i++) {
			String sub = text.substring(i, i + 1);
			if (!CafeTextUtils.isBlank(sub)) {
				b.append(sub);
			}
		}
		return b.toString();
	}

	/** scheme 보정 */
	final String appendHttpSchemeIfNeeded(String text) {
		if (!text.contains("://")) {
			text = "http://" + text;
		}
		return text;
	}

	private void init() {
		editText = (EditText) findViewById(R.id.messageText);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hidePasteButton();
				// Reads the whole field rather than the change arguments, and treats a null
				// getText as empty, which disables the button.
				String msg = editText.getText() == null ? "" : editText.getText().toString();
				positiveBtn.setEnabled(!CafeTextUtils.isBlank(msg));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		positiveBtn = (Button) findViewById(R.id.positiveButton);
		// Starts disabled because the field is empty until the first text change.
		positiveBtn.setEnabled(false);
		positiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String text = editText.getText() == null ? "" : editText.getText().toString();
				final String trimed = trimInput(text);
				// The scheme check runs on the trimmed text, so a scheme preceded by spaces is
				// still seen; rejected text leaves the dialog open for editing.
				if (checkScheme(trimed)) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (listener != null) {
								listener.onLinkInput(appendHttpSchemeIfNeeded(trimed));
							}
							dismiss();
						}
					});
				} else {
					DialogUtils.showInfoDialog(getContext(), R.string.alert_url_type_not_supported, null);
				}
			}
		});

		negativeBtn = (Button) findViewById(R.id.negativeButton);
		negativeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						cancel();
					}
				});
			}
		});
	}

	/** 스킴이 없거나, 스킴이 http 또는 https 인 경우에만 true. */
	final boolean checkScheme(String text) {
		boolean ret = true;
		if (text.contains("://")) {
			if (text.startsWith("http://") || text.startsWith("https://")) {
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}

	@Override
	public void dismiss() {
		// Hides the soft keyboard from the focused view before closing; the confirm path reaches
		// this through its direct dismiss call.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The clipboard is read each time the dialog starts, so its contents at show time decide
		// whether paste is offered.
		showPasteButtonIfNeeded();
	}

	/** URL 붙여넣기 지원 */
	private void showPasteButtonIfNeeded() {
		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// The paste button is revealed only when CafeTextLinkify finds at least one link in the
		// clipboard text; otherwise it keeps its layout visibility.
		if (clipboard != null && !TextUtils.isEmpty(clipboard.getText())) {
			CharSequence clipboardText = clipboard.getText();
			List<String> urlList = CafeTextLinkify.findLinks(clipboardText);
			if (urlList != null && !urlList.isEmpty()) {
				showPasteButton(clipboardText);
			}
		}
	}

	/**
	 * The clipboard text is captured when the button is shown, so later clipboard changes are not
	 * what gets pasted.
	 */
	private void showPasteButton(final CharSequence clipText) {
		Button pasteButton = (Button) findViewById(R.id.linkPasteButton);
		pasteButton.setVisibility(View.VISIBLE);
		pasteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				paste(clipText);
			}
		});
	}

	final void hidePasteButton() {
		// Called on every text change, including the one that paste itself causes, so the button
		// disappears once anything is typed or pasted.
		findViewById(R.id.linkPasteButton).setVisibility(View.GONE);
	}

	final void paste(CharSequence clipText) {
		// Replaces the whole field and puts the cursor at the end; setText fires onTextChanged,
		// which hides the paste button and re-evaluates the confirm button.
		editText.setText(clipText);
		editText.setSelection(clipText.length());
	}

	public interface OnLinkInputListener {
		void onLinkInput(String url);
	}
}
