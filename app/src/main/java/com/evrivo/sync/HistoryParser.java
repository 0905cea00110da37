/*
 * Extends ResponseParser; its only constructor passes null as the response.
 */
package com.evrivo.sync;

public class HistoryParser extends ResponseParser {
	
	protected HistoryParser(){
		super(null);
	}

}
