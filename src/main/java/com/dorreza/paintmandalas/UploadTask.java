package com.dorreza.paintmandalas;

import com.DraviZo.ProgressTask;
import com.dorreza.paintmandalas.support.ServerApi;

import java.io.File;

/**
 * Runs ServerApi.uploadFile through ProgressTask and shows its result code as a toast.
 */
class UploadTask extends ProgressTask {
MainActivity mainActivity;
File file;
int templateId;
String username;

UploadTask(MainActivity mainActivity, File file, int templateId, String username) {
	this.mainActivity = mainActivity;
	this.file = file;
	this.templateId = templateId;
	this.username = username;
}

@Override
public void onPreExecute() {

}

/**
 * Returns the upload's result code; 0 means success.
 */
@Override
public int doInBackground() {
return ServerApi.uploadFile(mainActivity, file, templateId, username);
}

/**
 * Receives the code from doInBackground and maps it to a message.
 */
@Override
public void onPostExecute(int result) {
	PublishHelper.showUploadResult(mainActivity, result);
}

}
