/*
 * Accumulates URL-encoded query parameters and exposes the finished URL. addParam joins pairs with
 * "&". When isCrypted is set, it first encrypts the value with RequestUtils.encryptString and
 * encodes the result with Blowfish.encodeBytes. Any exception there is printed rather than thrown.
 * getUrl appends the parameters directly to the base url with no separator added, and throws for
 * any type other than HTTP_GET.
 */
package com.evrivo.guard;

import java.net.URLEncoder;
import java.nio.channels.UnsupportedAddressTypeException;

public class Request {
	private StringBuffer params;
	private Request$Type type;
	private final String url;

	public Request(Request$Type type, String url) {
		this.type = type;
		this.url = url;
		this.params = new StringBuffer();
	}
	
	public final String getUrl() {
		if (type != Request$Type.HTTP_GET)
			throw new UnsupportedAddressTypeException();
		return url + params.toString();
	}

	public final void addParam(final String name, String value, boolean isCrypted) {
		try {
			if (isCrypted) {
				value = Blowfish.encodeBytes(RequestUtils.encryptString(value));
			}
			if (params.length() != 0) {
				params.append("&");
			}
			params.append(URLEncoder.encode(name));
			params.append("=");
			params.append(URLEncoder.encode(value));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
