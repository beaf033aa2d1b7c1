/*
 * Attached to the user name field. Only afterTextChanged acts, removing any error marker on each
 * edit; the other two callbacks do nothing.
 */
package com.dorreza.paintmandalas;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Clears the name field's error (set by PublishHelper.validateUserName) once the name is edited.
 */
class UserNameTextWatcher implements TextWatcher {
	final EditText editText;

	UserNameTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Null hides both the error icon and its message.
		editText.setError(null);
	}
}
