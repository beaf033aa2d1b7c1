/*
 * Shows a localized cookie-consent AlertDialog configured through chained setters, with Spanish
 * text when the default language is es, ca, eu or gl and English otherwise. showIfNeeded shows it,
 * with an exit button, only while the "isFirstRun" flag in the "EUCookiesConsent" preferences is
 * still true and isEuUser judges the device to be European; show displays it unconditionally and
 * without the exit button. markFirstRunDone clears that flag, so once it has run, showIfNeeded
 * returns false. The ContinueListener and ExitListener attached to the buttons are both built
 * around this instance.
 */
package com.DraviZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import java.util.Locale;
import java.util.TimeZone;

public class CookiesConsentDialog {
    private boolean cancelable = false;
    private int themeResId = 0;
    private String exitLabel = "";
    private String continueLabel = "";
    private String title = "";
    /**
     * Formats the privacy URL into an anchor; the result is then placed at the %1$s of
     * messageFormat.
     */
    private String moreInfoFormat = "";
    private String messageFormat = "";
    private String privacyUrl;

    Activity activity;
	
    public CookiesConsentDialog(Activity activity) {
		boolean es = isSpanishLocale();
		this.activity = activity;
		exitLabel = es ? "Cerrar App" : "Exit App";
		continueLabel = es ? "Continuar" : "Continue";
		title = "Cookies";
		moreInfoFormat = es ? "<a href='%1$s'>Más información" : "<a href='%1$s'>More info";
		messageFormat = es ? "En esta app se usan identificadores de dispositivo anónimos (cookies) para mostrar anuncios. En ningún caso se recopilan datos personales de su dispositivo. Estos identificadores pueden ser utilizados por nuestros partners de publicidad para personalizar el contenido. Si continuas, aceptas los términos de uso de la aplicación así como la política de privacidad. %1$s" : "On this app anonymous device identifiers (cookies) are used to show ads. We never collect personal data from your device. Advertising partners may use device identifiers to personalize content. By continuing, you consent the terms of service and the privacy policy. %1$s";    	
    }
    
    public CookiesConsentDialog setPrivacyUrl(String value) {
    	privacyUrl = value;
    	return this;
    }

    public CookiesConsentDialog setThemeResId(int resId) {
    	themeResId = resId;
    	return this;
    }
    
    public CookiesConsentDialog setListener(ResultListener listener) {
    	this.listener = listener;
    	return this;
    }
    
    ResultListener listener = null;
    
    private void showDialog(boolean needExitButton) {
		AlertDialog.Builder dlgBuilder = null;
		// The themed Builder constructor exists only from API 11, so older devices and an unset
		// theme (0) fall back to the default theme.
		if (themeResId != 0 && Build.VERSION.SDK_INT >= 11) {
			dlgBuilder = new AlertDialog.Builder(activity, themeResId);
		} else {
			dlgBuilder = new AlertDialog.Builder(activity);			
		}
    	dlgBuilder
    	.setPositiveButton(continueLabel, new ContinueListener(this))
    	.setTitle(title)
    	.setMessage(buildMessage())
    	.setCancelable(cancelable);
    	
    	if (needExitButton)
    		dlgBuilder.setNegativeButton(exitLabel, new ExitListener(this));
    	
        // The message TextView only exists once show() has run, so the movement method is set
        // afterwards; it is what makes the anchor in the message clickable.
        AlertDialog alert = dlgBuilder.show();
        ((TextView)alert.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());    	
    }
    
    public boolean showIfNeeded() {
    	if (shouldShow()) { 
    		showDialog(true);
    		return true;
    	} else
    		return false;
    }    
      
    public void show() {
    	showDialog(false);
    }

	private boolean shouldShow() {
		SharedPreferences prefs = activity.getSharedPreferences("EUCookiesConsent", Context.MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install counts as a first run.
        boolean isFirstRun = prefs.getBoolean("isFirstRun", true);        
    	return (isFirstRun && isEuUser(activity));
	}

	/**
	 * Writes the flag that shouldShow reads; after this, showIfNeeded returns false on every later
	 * call.
	 */
	final void markFirstRunDone() {
		SharedPreferences prefs = activity.getSharedPreferences("EUCookiesConsent", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("isFirstRun", false).apply();
	}
    
    private Spanned buildMessage() {
    	String moreInfo = String.format(moreInfoFormat, privacyUrl != null ? privacyUrl : "http://www.google.com/policies/privacy/partners/");
    	return Html.fromHtml(String.format(messageFormat, moreInfo));
    }
    
    private static boolean isSpanishLocale() {
    	String lang = Locale.getDefault().getLanguage();
    	return 	lang.equalsIgnoreCase("es") || lang.equalsIgnoreCase("ca")
    	|| lang.equalsIgnoreCase("eu") || lang.equalsIgnoreCase("gl");
    }
    
    /**
     * When true, isEuUser logs which check decided the result.
     */
    public static boolean debugLogging = false;
    
	/**
	 * Checks the SIM country, then the network country, then the time zone, and returns true on
	 * the first match. If none matches but any check threw or the time zone ID was too short to
	 * judge, it also returns true, so uncertainty counts as EU. Example: a non-EU SIM, a non-EU
	 * network and "America/New_York" give false, while "UTC" gives true.
	 */
	public static boolean isEuUser(final Activity activity) {

		boolean dontKnow = false;

		try {
			// check sim
			TelephonyManager telephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String simCountryIso = telephonyMgr.getSimCountryIso();
			// Only two-letter codes are looked up, upper-cased for EuCountryCheck; a non-EU SIM
			// falls through to the network check rather than returning false.
			if (simCountryIso != null && simCountryIso.length() == 2) {
				if (EuCountryCheck.isEuCountry(simCountryIso.toUpperCase())) {
					if (debugLogging) Log.v("CookiesConsentDialog.isEU", "is EU User (sim)");
					return true;
				}
			}
		} catch (Exception e) {
			dontKnow = true;
		}
		
		// check network
		try {
			TelephonyManager telephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			// The network country is skipped on CDMA phones and on devices without a phone radio.
			if (telephonyMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA && telephonyMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
				String networkCountryIso = telephonyMgr.getNetworkCountryIso();
				if (networkCountryIso != null && networkCountryIso.length() == 2) {
					if (EuCountryCheck.isEuCountry(networkCountryIso.toUpperCase())) {
						if (debugLogging) Log.v("CookiesConsentDialog.isEU", "is EU User (network)");
						return true;
					}
				}
			}
		} catch (Exception e) {
			dontKnow = true;
		}

		// check time zone
		try {						
			String timeZone = TimeZone.getDefault().getID().toLowerCase();
			// IDs under ten characters, such as "UTC" or "GMT", are treated as unknown; longer
			// ones match when they contain "euro", for example "europe/madrid".
			if (timeZone.length() >= 10) {
				if (timeZone.contains("euro")) {
					if (debugLogging) Log.v("CookiesConsentDialog.isEU", "is EU User (time)");
					return true;
				}
			}
			else dontKnow = true;
		} catch (Exception e) {
			dontKnow = true;
		}
		
		if (dontKnow) {
			if (debugLogging) Log.v("CookiesConsentDialog.isEU", "is EU User (err)");			
			return true;
		}
		else
			return false;								
	}
}
