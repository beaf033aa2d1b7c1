package com.dorreza.paintmandalas;

import com.DraviZo.ProgressTask;
import com.dorreza.paintmandalas.support.ServerApi;

import java.io.File;

/**
 * Runs ServerApi.uploadFile through ProgressTask and shows its result code as a toast.
 */
class UploadTask extends ProgressTask {
MainActivity activity4;
File file;
int index;
String username;

UploadTask(MainActivity activity4, File file, int index, String username) {
	this.activity4 = activity4;
	this.file = file;
	this.index = index;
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
int res = ServerApi.uploadFile(activity4, file, index, username);
return res;
}

/**
 * Receives the code from doInBackground and maps it to a message.
 */
@Override
public void onPostExecute(int result) {
	PublishHelper.showUploadResult(activity4, result);
}

}
