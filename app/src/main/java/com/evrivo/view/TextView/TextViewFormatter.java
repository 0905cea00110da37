package com.evrivo.view.TextView;

/**
 * Prepares dictionary text for a TextView: joiners become U+FEFF and U+032C becomes U+032E, as
 * TranslationStyledBlock does for articles, but tabs (between the two forms of a headword) stay.
 */
public final class TextViewFormatter {
	public static CharSequence format(String text) {
		if (text == null)
			return null;
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == 0)
				break;
			result.append(c == '\u200D' || c == '\u2060' ? '\uFEFF' : c == '\u032C' ? '\u032E' : c);
		}
		return result;
	}
}
