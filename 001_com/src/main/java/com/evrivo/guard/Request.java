package com.evrivo.guard;

import java.net.URLEncoder;
import java.nio.channels.UnsupportedAddressTypeException;

public class Request {
	private StringBuffer params;
	private Request$Type type;

	public Request(Request$Type type) {
		this.type = type;
		this.params = new StringBuffer();
	}
	
	public final String getUrl() {
		if (type != Request$Type.HTTP_GET)
			throw new UnsupportedAddressTypeException();
		return "http://guard.example/fcgid/sld1_android.fcg?" + params.toString();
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
