package com.evrivo.langenscheidt.base_03fa.german_english;

import java.util.HashMap;
import java.util.Locale;

/**
 * Reads one markup tag of an article's metadata run, such as
 * {@code <LINK link="Haus" label="x" dir=0>} or {@code </CELL>}, and reports it to the handler:
 * a start tag with its attributes (keys in lower case, values without quotes) or an end tag.
 */
public class MetaParser {
	private IMetaHandler handler;

	public MetaParser() {
	}

	public final void setHandler(IMetaHandler handler) {
		this.handler = handler;
	}

	public final void parse(String tag) {
		int i = tag.indexOf('<') + 1;
		int end = tag.lastIndexOf('>');
		if (end < i)
			end = tag.length();
		if (end > i && tag.charAt(end - 1) == '/')
			end--;
		boolean closing = i < end && tag.charAt(i) == '/';
		if (closing)
			i++;
		int nameStart = i;
		while (i < end && !Character.isWhitespace(tag.charAt(i)))
			i++;
		String name = tag.substring(nameStart, i);
		if (closing) {
			handler.onEndTag(name);
			return;
		}
		HashMap<String, String> attributes = new HashMap<String, String>();
		while (i < end) {
			while (i < end && Character.isWhitespace(tag.charAt(i)))
				i++;
			int keyStart = i;
			while (i < end && tag.charAt(i) != '=' && !Character.isWhitespace(tag.charAt(i)))
				i++;
			String key = tag.substring(keyStart, i).toLowerCase(Locale.ENGLISH);
			while (i < end && Character.isWhitespace(tag.charAt(i)))
				i++;
			String value = "";
			if (i < end && tag.charAt(i) == '=') {
				i++;
				while (i < end && Character.isWhitespace(tag.charAt(i)))
					i++;
				if (i < end && (tag.charAt(i) == '"' || tag.charAt(i) == '\'')) {
					char quote = tag.charAt(i++);
					int valueEnd = tag.indexOf(quote, i);
					if (valueEnd < 0 || valueEnd > end)
						valueEnd = end;
					value = tag.substring(i, valueEnd);
					i = valueEnd + 1;
				} else {
					int valueStart = i;
					while (i < end && !Character.isWhitespace(tag.charAt(i)))
						i++;
					value = tag.substring(valueStart, i);
				}
			}
			if (key.length() > 0)
				attributes.put(key, value);
		}
		handler.onStartTag(name, attributes);
	}
}
