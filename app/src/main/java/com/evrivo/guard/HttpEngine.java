package com.evrivo.guard;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs a request on a background thread and hands the reply to the handler: what 1 with the
 * body text when the server answered 200, what 0 with the error otherwise.
 */
public class HttpEngine {
	private static final int TIMEOUT = 30000;

	public final void execute(final Request request, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message;
				try {
					message = Message.obtain(handler, 1, get(request.getUrl()));
				} catch (Exception e) {
					message = Message.obtain(handler, 0, e);
				}
				message.sendToTarget();
			}
		}, "HttpEngine").start();
	}

	static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + code);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
