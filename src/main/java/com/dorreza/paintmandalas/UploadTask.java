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
 * Returns the upload's result code rather than a progress amount; 0 means success.
 */
@Override
public int getProgress() {
int res = ServerApi.uploadFile(activity4, file, index, username);
return res;
}

/**
 * Receives the code from getProgress and maps it to a message.
 */
@Override
public void onProgress(int progress) {
	PublishHelper.showUploadResult(activity4, progress);
}

}
