/*
 * Builds and shows the publish dialog for one saved file and runs the upload. showPublishDialog
 * fills in the thumbnail, file name and size, today's date and the last used user name. It then
 * wires two buttons to PublishClickListener, which calls back into validateUserName and
 * startUpload. startUpload runs an UploadTask behind a progress dialog with cancel disabled, and
 * showUploadResult turns the task's result code into a toast.
 */
package com.dorreza.paintmandalas;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraviZo.AppUtil;
import com.dorreza.paintmandalas.support.ServerErrors;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Builds the publish dialog for one saved file. The thumbnail is shown, and templateId is passed
 * unchanged to the upload.
 */
public class PublishHelper {
	final MainActivity activity; 
    private final Bitmap thumbnail;
    final File file;
    final int templateId;

	public PublishHelper(MainActivity activity, Bitmap thumbnail, File file, int templateId) {
		this.activity = activity;
		this.thumbnail = thumbnail;
		this.file = file;
		this.templateId = templateId;
	}

/**
 * A missing button view is skipped. A res of 0 clears the icon and a textId of 0 keeps the
 * layout's text, while the typeface is applied either way.
 */
private void setupButton(Dialog dialog, int butId, int res, int textId, int action) {
	View v = dialog.findViewById(butId);
	if(v != null) {
		ImageView ico = (ImageView)v.findViewById(R.id.ImageId);
		ico.setImageDrawable(res == 0? null : activity.getResources().getDrawable(res));

		if(textId != 0) {
			TextView txt = (TextView)v.findViewById(R.id.TextId);
			txt.setText(activity.getResources().getString(textId));
		}
		TextView tx = (TextView)v.findViewById(R.id.TextId);
		tx.setTypeface(activity.typeface);

		v.setOnClickListener(new PublishClickListener(this, action, dialog));
	}
}

final boolean validateUserName(Dialog dialog) {
	boolean ok = true;
	EditText ed = (EditText)dialog.findViewById(R.id.UserNameId);
	CharSequence cs = ed.getText();
	// Accepts only 4 to 24 ASCII letters or digits; on failure the error is shown on the field
	// itself.
	if(cs == null || cs.length() < 4 || cs.length() > 24 || !Pattern.matches("^[a-zA-Z0-9]{4,24}$", cs)) {
		ok = false;
		ed.setError(activity.getResources().getString(R.string.dialog_err_chkusername));
	}
	return ok;
	
}
	
	public void showPublishDialog() {

		final PublishDialog dialog = new PublishDialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	// REMOVE TITLE BAR
		dialog.setContentView(R.layout.dialog_mymandalas_publish);	// SHOW UI
		
		View v = dialog.findViewById(R.id.TitleImageId);
		if (v != null && thumbnail != null) {
			ImageView iv = (ImageView)v;
			iv.setImageBitmap(thumbnail);
		}
		// Size in whole kilobytes by integer division, e.g. 5000 bytes shows as 4 Kb.
		int k = (int) file.length();
		k = k / 1024;
		v = dialog.findViewById(R.id.TitleTextId);
		// The name and size are shown only when a thumbnail exists.
		if (v != null && thumbnail != null) {
			TextView tv = (TextView)v;
			tv.setText(file.getName() + "  (" + k + " Kb)");
		}
		k = AppUtil.todayKey();
		v = dialog.findViewById(R.id.Text23Id);
		if (v != null) {
			TextView tv = (TextView)v;
			tv.setText(AppUtil.formatDateFull(k));
		}
		
		SharedPreferences settings = activity.getSharedPreferences("AppState", 0);
		// Prefills the name saved by the last upload attempt, or a default string the first time.
		String username = settings.getString("publish_username", activity.getString(R.string.str_user));
		EditText ed = (EditText)dialog.findViewById(R.id.UserNameId);
		ed.setText(username);
        ed.addTextChangedListener(new UserNameTextWatcher(ed));

		setupButton(dialog, R.id.dialogbut1, R.drawable.butpublish, R.string.but_publish, 1);
		setupButton(dialog, R.id.dialogbut2, 0, R.string.but_cancel, 2);

		dialog.show();

		// Set after show so the soft keyboard does not open on its own when the dialog appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	static void startUpload(MainActivity activity, File file, int templateId, String username) {
	UploadTask t = new UploadTask(activity, file, templateId, username);
	t.disableCancel();
    t.setThemeResId(3);
    t.show(activity, activity.getResources().getString(R.string.dialog_server_title), activity.getResources().getString(R.string.dialog_server_putimage), R.drawable.iconinetserver);
	}

	static void showUploadResult(MainActivity activity, int res) {
		// Result 0 means the upload succeeded; any other code is turned into a message by
		// ServerErrors.
		if(res == 0) {
			AppUtil.showToast(activity, activity.getString(R.string.msg_file_uploaded));
		} else {
			AppUtil.showToast(activity, ServerErrors.getErrorMessage(activity, res));
		}
	}
	
}
