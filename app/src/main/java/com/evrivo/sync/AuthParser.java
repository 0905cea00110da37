/*
 * Wraps an HttpResult for ping calls; all of its behavior comes from ResponseParser.
 */
package com.evrivo.sync;

public class AuthParser extends ResponseParser {
	
	AuthParser(final HttpResult response){
		super(response);
	}
}
