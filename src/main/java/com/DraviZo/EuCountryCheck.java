/*
 * Answers by an exact, case-sensitive lookup in a fixed list built once, so a lowercase code or
 * any other form of name returns false.
 */
package com.DraviZo;

import java.util.Arrays;
import java.util.List;

/**
 * Tells whether a two-letter ISO 3166 country code (uppercase) belongs to the European Union, as
 * the cookies consent needs it: the 28 member states of 2018, when the consent rules began.
 */
public class EuCountryCheck {
	private static final List<String> EU_COUNTRIES = Arrays.asList(
			"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
			"IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB");

	public static boolean isEuCountry(String iso) {
		return EU_COUNTRIES.contains(iso);
	}
}
