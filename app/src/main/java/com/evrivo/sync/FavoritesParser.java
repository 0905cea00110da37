/*
 * Turns a favorites sync response into word objects by running ResponseParser.parseWords on the
 * response's document.
 */
package com.evrivo.sync;

import java.util.List;

public class FavoritesParser extends ResponseParser {

	FavoritesParser(final HttpResult response){
		super(response);
	}
	
	public final List getFavorites(){
		return parseWords(response.getDocument());
	}
}
