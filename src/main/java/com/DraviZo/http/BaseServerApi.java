/*
 * Talks to the community server over HttpURLConnection. buildBaseUrl picks the host and path, and
 * the payload is appended to the URL as a hash plus the encoded text. Each reply is read as text
 * and parsed as OK or ERR into an int status and an answer buffer. getRequest, fetchImage and
 * postFile repeat this path for a text GET, a GET that may return an image and a file POST.
 * requestWithRetry repeats getRequest on local failures, and login builds on it to fill an
 * Account. The static path and port settings are shared by all calls.
 */
package com.DraviZo.http;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.DraviZo.AppUtil;
import com.DraviZo.image.ImageResult;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Every member is static. Status codes: 0 is success. A positive value comes from a server ERR
 * reply, or is 11 for missing input. Negative values are local failures: -2 I/O, -3 any other
 * exception, -4 empty body, -5 unrecognised reply, -7 bad URL, -10 no stream, -11 and -12 read
 * failures.
 */
public class BaseServerApi {
	/**
	 * These path segments go between host and command. They are public and not final, and
	 * buildBaseUrl compares against the current imaPath with equals.
	 */
	public static String gsPath = "/gs/";
	public static String tenPath = "/10w/";
	public static String wsoPath = "/wso/";
	public static String memPath = "/mem/";
	public static String imaPath = "/ima/";
	
	/**
	 * Moves both hosts to port 8080. It is read on every request, so a change applies to the next
	 * call.
	 */
	public static boolean usePortAlt = false;

	private static String buildBaseUrl(String path) {
		String baseUrl;
		if (!usePortAlt) {
			baseUrl = "http://backend.example";
		} else {
			baseUrl = "http://backend.example:8080";
		}
		// The media host is used only when path equals imaPath; every other path goes to the main
		// host.
		if (path.equals(imaPath)) {
			if (!usePortAlt) {
				baseUrl = "http://media.example";
			} else {
				baseUrl = "http://media.example:8080";
			}
		}
		// The system property, when set, replaces the host for every path, the image path
		// included; the path is appended afterwards.
		baseUrl = System.getProperty("paintmandalas.server", baseUrl);
		baseUrl += path;
		
		return baseUrl;		
	}
	
	/**
	 * Returns false on any exception, leaving whatever was already written in output. Neither
	 * stream is closed here.
	 */
	private static boolean copyStream(InputStream input, OutputStream output) {
		try {
			byte[] buffer = new byte[1024];
			int bytesRead = -1;
			while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			return false;
	    }
		return true;
	}
	
	private static String readString(InputStream input) {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
        boolean complete = copyStream(input, bas);
		// ByteArrayOutputStream.toString decodes with the platform default charset; null signals
		// that the copy failed.
		String answerStr = complete ? bas.toString() : null;
        try {
			bas.close();
		} catch (IOException e) {
			e.printStackTrace();
			answerStr = null;
		}
        
        return answerStr;
	}
	
	/**
	 * Sends one GET and turns the reply into a status code; on an OK or ERR reply it appends the
	 * text after the prefix or code to answer.
	 */
	private static int getRequest(String target, String command, String dataToPost, StringBuffer answer) {		
		int result;
		HttpURLConnection connection = null;
		
		try {
			// This sets a process-wide property before each request, so it affects every
			// HttpURLConnection in the app.
			System.setProperty("http.keepAlive", "false");

			String completeUrl = buildBaseUrl(target) + command;
			if (!TextUtils.isEmpty(dataToPost))
				completeUrl += "/" + AppUtil.hashString(dataToPost) + "/" + Uri.encode(dataToPost, ";=");
			final URL url = new URL(completeUrl);
			connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			// A read timeout of 10 s and a connect timeout of 5 s; a timeout is an IOException, so
			// it ends as -2.
			connection.setReadTimeout(10000);  
			connection.setConnectTimeout(5000);
			connection.setUseCaches(false);
			connection.connect();
			InputStream inputStream = connection.getInputStream();
	        if (inputStream == null) {
	        	result = -10;
	        	connection.disconnect();
	        } else {
	        	// A failed read is tried once more and gives -11 if that also fails. An empty read
	        	// is also tried once more, and a null on that second try gives -12.
	        	String answerStr = readString(inputStream);
	        	if (answerStr == null) {
	        		answerStr = readString(inputStream);
	        		if (answerStr == null) {
	        			connection.disconnect();
	        			result = -11;
	        			return result;		        			
	        		}
	        	} else
	        	if (answerStr.length() == 0) {
	        		answerStr = readString(inputStream);
	        		if (answerStr == null) {
	        			connection.disconnect();
	        			result = -12;
	        			return result;		        			
	        		}
	        	}
		        if (TextUtils.isEmpty(answerStr)) {
		        	// Mal resultado
		        	result = -4;
		        } else
	        	if (answerStr.substring(0, 3).equals("OK.")) {
	            	if (answer != null)
	            		answer.append(answerStr.substring(3));
	        		result = 0;
	        	} else
	        	if ((answerStr.substring(0, 3).equals("ERR")) &&
	  	        	(answerStr.length() >= 4)) {
	        		// Example: "ERR17.Bad nick" gives codePos 5, so the result is 17 and "Bad
	        		// nick" is appended. A code that is not a number throws, which ends in the
	        		// generic catch as -3.
	        		int codePos = answerStr.indexOf(".", 3);
					if (codePos >= 0) {
						String errStr = answerStr.substring(3, codePos);
						result = Integer.parseInt(errStr);
					} else {
						String errStr = answerStr.substring(3);
						result = Integer.parseInt(errStr);
					}
					answer.append(answerStr.substring(codePos + 1));
	        	} else {
	        		// Mal resultado
	        		result = -5;
	        	}
		        inputStream.close();
	        }
		}
		catch (final MalformedURLException e) {
			result = -7;
		}
		catch (final IOException e) {
			result = -2;
		}
		catch (final Exception e) {
			result = -3;
		}
		finally {
			// Every path, the early returns inside the try included, passes through here.
			if (connection != null)
				connection.disconnect();
		}
		
		return result;
	}

	// Llama a getRequest hasta 3 veces mientras devuelva un error
	protected static int requestWithRetry(String target, String command, String dataToPost, StringBuffer answer) {	
		int result = 0;
		for (int i = 0; i < 3; i++) {
			result = getRequest(target, command, dataToPost, answer);
			if (result >= 0)
				break;

			try {
				Thread.sleep((i + 1) * 250);
			} catch (InterruptedException e) {
				// An interrupt ends the retries and returns the last failure code.
				break;
			}
		}

		return result;
	}

	/**
	 * Works like getRequest, but first tries to decode the body as a bitmap into img and falls
	 * back to reading it as status text.
	 */
	private static int fetchImage(String target, String command, String dataToPost, ImageResult img) {	
		int result;
		// A missing holder returns 11 without touching the network.
		if (img == null) {
			result = 11;
			return result;
		}
		HttpURLConnection connection = null;
		
		try {
			System.setProperty("http.keepAlive", "false");

			String completeUrl = buildBaseUrl(target) + command;
			if (!TextUtils.isEmpty(dataToPost))
				completeUrl += "/" + AppUtil.hashString(dataToPost) + "/" + Uri.encode(dataToPost, ";=");
			final URL url = new URL(completeUrl);
			connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.setReadTimeout(10000);  
			connection.setConnectTimeout(5000);
			connection.setUseCaches(false);
			connection.connect();
			InputStream inputStream = connection.getInputStream();
	        if (inputStream == null) {
	        	result = -10;
	        	connection.disconnect();
	        } else {
		        // The bitmap is cleared first, so a failed decode leaves null rather than an
		        // earlier image.
		        img.bitmap = null;
		        // Kept readable from the start, so an answer that is no image can be read as text.
		        inputStream = new BufferedInputStream(inputStream);
		        // A mark limit of Integer.MAX_VALUE lets reset return to the start however much
		        // the decoder consumed.
		        inputStream.mark(Integer.MAX_VALUE);
	        	try {	        		
	        		img.bitmap = BitmapFactory.decodeStream(inputStream);
	        	}
				catch (Exception e) {
					result = -12;
					connection.disconnect();
					return result;		        			
				}
	        	// With no bitmap, the body is parsed as an OK or ERR reply. Only the status code
	        	// leaves this method; the text goes into a local buffer.
	        	if ((img == null) || (img.bitmap == null)) {
		        	inputStream.reset();
		        	String answerStr = readString(inputStream);
		        	if (answerStr == null) {
		        		answerStr = readString(inputStream);		        		
		        		if (answerStr == null) {
		        			connection.disconnect();
		        			result = -11;
		        			return result;		        			
		        		}
		        	} else
		        	if (answerStr.length() == 0) {
		        		answerStr = readString(inputStream);
		        		if (answerStr == null) {
		        			connection.disconnect();
		        			result = -12;
		        			return result;		        			
		        		}
		        	}
	        		if (TextUtils.isEmpty(answerStr)) {
			        	// Mal resultado
			        	result = -4;
			        } else {
		            	StringBuffer answer = new StringBuffer();
			        	if (answerStr.substring(0, 3).equals("OK.")) {
			            	if (answer != null)
			            		answer.append(answerStr.substring(3));
			        		result = 0;
			        	} else
			        	if ((answerStr.substring(0, 3).equals("ERR")) &&
			  	        	(answerStr.length() >= 4)) {
			        		int codePos = answerStr.indexOf(".", 3);
							if (codePos >= 0) {
								String errStr = answerStr.substring(3, codePos);
								result = Integer.parseInt(errStr);
							} else {
								String errStr = answerStr.substring(3);
								result = Integer.parseInt(errStr);
							}
							answer.append(answerStr.substring(codePos + 1));
			        	} else {
			        		// Mal resultado
			        		result = -5;
			        	}
	        		}
	        	} else {
	        		// A decoded image counts as success.
	        		result = 0;
	        	}
		        inputStream.close();
	        }
		}
		catch (final MalformedURLException e) {
			result = -7;
		}
		catch (final IOException e) {
			result = -2;
		}
		catch (final Exception e) {
			result = -3;
		}
		finally {
			if (connection != null)
				connection.disconnect();
		}
		
		return result;
	}

	protected static int getImage(String target, String command, String dataToPost, ImageResult img) {	
		return fetchImage(target, command, dataToPost, img);
	}

	/**
	 * POSTs the file's bytes as the request body and parses the text reply as getRequest does,
	 * appending its text to answer.
	 */
	private static int postFile(String target, String command, String dataToPost, File archFile, StringBuffer answer) {	
		int result = 0;
		HttpURLConnection connection = null;

		// A missing file returns 11 without any network access.
		if (archFile == null) {
			result = 11;
		} else {
			try {
				System.setProperty("http.keepAlive", "false");
	
				String completeUrl = buildBaseUrl(target) + command;
				if (!TextUtils.isEmpty(dataToPost))
					completeUrl += "/" + AppUtil.hashString(dataToPost) + "/" + Uri.encode(dataToPost, ";=");
				final URL url = new URL(completeUrl);
				connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				// The body is declared image/jpeg whatever the file holds.
				connection.setRequestProperty("Content-Type", "image/jpeg");
				connection.setReadTimeout(10000);  
				connection.setConnectTimeout(5000);
				connection.setUseCaches(false);
	
				FileInputStream fileInputStream = new FileInputStream(archFile);
				try {
					OutputStream os = connection.getOutputStream();
		
					// read the image data file
					int bytesRead = 0;
					// The file is streamed in 128 KiB chunks rather than loaded whole.
					byte[] buffer = new byte[131072];
		
					while ((bytesRead = fileInputStream.read(buffer)) != -1) {
						os.write(buffer, 0, bytesRead);
					}
					// getOutputStream has already opened the connection, so this connect call is
					// ignored.
					connection.connect();
				} finally {
					// The file is closed even when writing fails; the connection is released in
					// the outer finally.
					fileInputStream.close();
				}
				
				// Reading the response completes the POST; the reply is parsed exactly as in
				// getRequest.
				InputStream inputStream = connection.getInputStream();
		        if (inputStream == null) {
		        	result = -10;
		        	connection.disconnect();
		        } else {
		        	String answerStr = readString(inputStream);
		        	if (answerStr == null) {
		        		answerStr = readString(inputStream);
		        		if (answerStr == null) {
		        			connection.disconnect();
		        			result = -11;
		        			return result;		        			
		        		}
		        	} else
		        	if (answerStr.length() == 0) {
		        		answerStr = readString(inputStream);
		        		if (answerStr == null) {
		        			connection.disconnect();
		        			result = -12;
		        			return result;		        			
		        		}
		        	}
			        if (TextUtils.isEmpty(answerStr)) {
			        	// Mal resultado
			        	result = -4;
			        } else
		        	if (answerStr.substring(0, 3).equals("OK.")) {
		            	if (answer != null)
		            		answer.append(answerStr.substring(3));
		        		result = 0;
		        	} else
		        	if ((answerStr.substring(0, 3).equals("ERR")) &&
		  	        	(answerStr.length() >= 4)) {
		        		int codePos = answerStr.indexOf(".", 3);
						if (codePos >= 0) {
							String errStr = answerStr.substring(3, codePos);
							result = Integer.parseInt(errStr);
						} else {
							String errStr = answerStr.substring(3);
							result = Integer.parseInt(errStr);
						}
						answer.append(answerStr.substring(codePos + 1));
		        	} else {
		        		// Mal resultado
		        		result = -5;
		        	}
			        inputStream.close();
		        }
			}
			catch (final MalformedURLException e) {
				result = -7;
			}
			catch (final IOException e) {
				result = -2;
			}
			catch (final Exception e) {
				result = -3;
			}
			finally {
				// Every path, the early returns inside the try included, passes through here.
				if (connection != null)
					connection.disconnect();
			}
		}
		
		return result;
	}

	protected static int uploadFile(String target, String command, String dataToPost, File archFile, StringBuffer answer) {	
		return postFile(target, command, dataToPost, archFile, answer);
	}

	/**
	 * Returns 11 without sending anything when nick or password is empty. Otherwise it sends
	 * command u01 through requestWithRetry and fills account only on 0, so a failed login leaves
	 * the earlier values in place.
	 */
	public static int login(String server, String nick, String password, String app, int version, Account account) {
		int result;
		if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(password)) {
			result = 11;
		} else {
			String dataToPost;
			
			// The payload is a chain of ;KEY=value pairs. Example: nick ana and version 3 give
			// ";NIK=ana;PAS=...;PRG=...;VER=3;LANG=...;DEVID=...". The password travels inside the
			// URL path.
			dataToPost = ";NIK=" + nick + ";PAS=" + password + ";PRG=" + app + ";VER=" + version + ";LANG=" + AppUtil.getLanguage2() + ";DEVID=" + AppUtil.getDeviceId();
			StringBuffer answer = new StringBuffer("");
			result = BaseServerApi.requestWithRetry(server, "u01", dataToPost, answer);
			if (result == 0) {
				account.nick = nick;
				account.pass = password;
				// Each field is read from the OK text by its ;KEY= prefix through AppUtil's
				// parameter helpers.
				account.sessionId = AppUtil.getIntParam(answer.toString(), ";SESSIONID=");
				account.userId = AppUtil.getIntParam(answer.toString(), ";USERID=");
				account.email = AppUtil.getStringParam(answer.toString(), ";EMAIL=");
				account.country = AppUtil.getStringParam(answer.toString(), ";COUNTRY=");
				account.avatar = AppUtil.getStringParam(answer.toString(), ";AVATAR=");
				account.motd = AppUtil.getStringParam(answer.toString(), ";MOTD=");
			}
		}
		
		return result;
	}

}
