package com.evrivo.langenscheidt.base_03fa.german_english;

import java.util.HashMap;

/**
 * Interface for callbacks for meta tags while parsing article text.
 */

public interface IMetaHandler
{
	/**
	 * @param tag meta tag name
	 */
    public void onEndTag(String tag);

	/**
     * @param tag meta tag name
	 * @param attributes tag attributes as hash map
	 */
	public void onStartTag(String tag, HashMap attributes);
}
