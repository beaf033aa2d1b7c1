/*
 * Builds an AlertDialog whose WebView shows HTML generated from a raw text resource. loadHtml
 * copies lines outside <body> unchanged and turns each body line into markup chosen by its first
 * character. openList and closeList keep consecutive list items in one wrapper through the shared
 * htmlBuffer and currentListType fields. A footer is added before </body>, then each replacement
 * key is swapped for its matching value. The dialog has a dismiss button, plus a negative button
 * when both its text and its listener were set.
 */
package com.DraviZo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PrivacyPolicyDialog {
	final private Context context;
	int rawResId;
	int titleResId = 0;
	int positiveResId = 0;
	int negativeResId = 0;

	public PrivacyPolicyDialog(final Context context, final SharedPreferences preferences, final int rawId,
			final int titleId, final int positiveId) {
		this.context = context;
		rawResId = rawId;
		titleResId = titleId;
		positiveResId = positiveId;
	}

	public PrivacyPolicyDialog(final Context context, final int rawId, final int titleId, final int positiveId) {
		this(context, PreferenceManager.getDefaultSharedPreferences(context), rawId, titleId, positiveId);
	}
	
	DialogInterface.OnClickListener negativeListener = null;
	
	/**
	 * Call this before create(), because buildDialog reads both values at that point.
	 */
	public void setNegativeButton(final int negativeId, final DialogInterface.OnClickListener listener) {
		negativeResId = negativeId;
		negativeListener = listener;
	}

	public AlertDialog create() {
		return buildDialog();
	}

	ArrayList replacementKeys = null;
	ArrayList replacementValues = null;
	boolean hideTitle = false;
	
	private AlertDialog buildDialog() {		
		final WebView webView = new WebView(this.context);

		webView.setBackgroundColor(0xFF404040);

		String html = loadHtml();
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(context.getResources().getString(titleResId)).setView(webView).setCancelable(true)
		.setPositiveButton(context.getResources().getString(positiveResId), new DismissListener(this));
		if (negativeResId != 0 && negativeListener != null)
				builder.setNegativeButton(negativeResId, negativeListener);
		return builder.create();
	}

	private String loadHtml() {
		final StringBuffer sb = new StringBuffer();
		// openList and closeList append through htmlBuffer, so it must point at this buffer before
		// the first body line is handled. Both names then refer to the same StringBuffer, and the
		// replacement pass changes the text that sb.toString() returns.
		htmlBuffer = sb;
		String link = "";
		boolean inBody = false;
		try {
			BufferedReader bIn;
			final InputStream in = this.context.getResources().openRawResource(rawResId);
			bIn = new BufferedReader(new InputStreamReader(in));
			String val;
			if (AppUtil.isSpecialLanguage())
				link = "<BR><a href='http://www.studio.example/privacy_es.html'>Leer política de privacidad y términos de servicio<BR>";
			else
				link = "<BR><a href='http://www.studio.example/privacy_en.html'>Read privacy policies and terms of service<BR>";
			while ((val = bIn.readLine()) != null) {
				val = val.trim();
				// Markers are matched on trimmed lines, so <body> and </body> must each stand
				// alone on a line to be recognised.
				if (val.equals("<body>")) {
					sb.append(val + "\n");
					inBody = true;
				} else if (val.equals("</body>")) {
					closeList();
					// The footer shows the dialog title in bold unless hideTitle is set, followed
					// by contact text and the language-specific link chosen above.
					sb.append("<div class='freetext'><b>" + (hideTitle ? "" : context.getResources().getString(titleResId)) + "</b><BR>Example Studio © 2011-2018<BR>Email: <i>hola@studio.example</i><BR>Twitter: <i>@examplestudio</i><BR>" + link + "</div>\n");
					sb.append(val + "\n");
					inBody = false;
				} else if (!inBody) {
					sb.append(val + "\n");
				} else {
					// An empty line becomes mark 0 and yields a <BR>. Example: the lines "* a", "*
					// b", "# c", "x" give one <ul> holding a and b, which is closed before an <ol>
					// holding c, which in turn is closed before the freetext div for x.
					final char mark = (val.length() > 0) ? val.charAt(0) : 0;
					switch (mark) {
					case 0:
						sb.append("<BR>");
						break;
					case '%':
						closeList();
						sb.append("<div class='title'>" + val.substring(1).trim() + "</div>\n");
						break;
					case '_':
						closeList();
						sb.append("<div class='subtitle'>" + val.substring(1).trim() + "</div>\n");
						break;
					case '*':
						openList(ListType.UNORDERED);
						sb.append("<li>" + val.substring(1).trim() + "</li>\n");
						break;
					case '#':
						openList(ListType.ORDERED);
						sb.append("<li>" + val.substring(1).trim() + "</li>\n");
						break;
					case '!':
						closeList();
						sb.append("<div class='freetext'>" + val.substring(1).trim() + "</div>\n");
						break;
					default:
						closeList();
						sb.append("<div class='freetext'>" + val.trim() + "</div>\n");
						break;
					}
				}
			}
			// Closes any list still open when the text ends without a </body> line.
			closeList();
			bIn.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Replacement runs only when both lists are set, non-empty and of equal length; entries
		// with a null key or value, or an empty key, are skipped.
		if (replacementKeys != null && replacementValues != null && replacementKeys.size() > 0 && replacementKeys.size() == replacementValues.size()) {
			for (int i=0;i<replacementKeys.size();i++) {
				String key = (String)replacementKeys.get(i);
				String value = (String)replacementValues.get(i);
				if (key != null && value != null && key.length() > 0) {
					// The search goes on after each inserted value, so a value holding its key ends.
					int index = 0;
					while ((index = htmlBuffer.indexOf(key, index)) >= 0) {
						htmlBuffer.replace(index, index + key.length(), value);
						index += value.length();
					}
				}
			}
		}
		return sb.toString();
	}

	private void openList(final ListType listType) {
		// Further items of the same type reuse the open wrapper; a change of type closes the old
		// wrapper first.
		if (currentListType != listType) {
			closeList();
			if (listType == ListType.ORDERED) {
				htmlBuffer.append("<div class='list'><ol>\n");
			} else if (listType == ListType.UNORDERED) {
				htmlBuffer.append("<div class='list'><ul>\n");
			}
			currentListType = listType;
		}
	}

	private void closeList() {
		if (currentListType == ListType.ORDERED) {
			htmlBuffer.append("</ol></div>\n");
		} else if (currentListType == ListType.UNORDERED) {
			htmlBuffer.append("</ul></div>\n");
		}
		// Resetting to NONE means a second closeList in a row appends nothing.
		currentListType = ListType.NONE;
	}

	private ListType currentListType = ListType.NONE;
	private StringBuffer htmlBuffer = null;
}
