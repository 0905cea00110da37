/*
 * Builds the activation request and supplies a device identifier and the byte encryption used for
 * encrypted parameters. buildRequest sends the protocol, the device id and the serial number (both
 * Blowfish-encoded, then encrypted by addParam), and the device model. getDeviceUuid caches its
 * result in the static deviceUuid and stores it under "device_id", so later calls, including after
 * a restart, reuse the first value. encryptBytes builds the same 56-byte key on every call and
 * passes the encode flag to Blowfish.crypt.
 */
package com.evrivo.guard;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrivo.langenscheidt.base_03fa.german_english.Start;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class RequestUtils {
	/**
	 * Process-wide cache shared by all callers; null until the first lookup.
	 */
	protected static UUID deviceUuid = null;

	public static Request buildRequest(final Context context, final String sn) {
		Request request = new Request(Request$Type.HTTP_GET, context.getString(com.evrivo.langenscheidt.base_03fa.german_english.R.string.guard_url));
		final String deviceId = getDeviceUuid(context);
		request.addParam("protocol", "3", false);
		request.addParam("p1", Blowfish.encodeString(deviceId), true);
		request.addParam("p2", Build.MODEL, false);
		request.addParam("p3", Blowfish.encodeString(sn), true);
		return request;
	}

	private static String getDeviceUuid(Context context) {
		if (deviceUuid == null) {
			final SharedPreferences prefs = Start.getPrefs(context);
			final String deviceId = prefs.getString("device_id", null);
			if (deviceId != null) {
				deviceUuid = UUID.fromString(deviceId);
			} else {
				// Tries sources in this order: telephony device id, then Wi-Fi MAC, then
				// ANDROID_ID, then a random UUID. Name-based UUIDs give the same value for the
				// same source string.
				final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				final String tmDevice = tm.getDeviceId();
				try {
					// A null or empty id, or one equal to the fixed zero string, falls through to
					// the next source.
					if (tmDevice != null && !tmDevice.equals("0000000000000") && !TextUtils.isEmpty(tmDevice)) {
						deviceUuid = UUID.nameUUIDFromBytes(tmDevice.getBytes("utf8"));
					} else {
						WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						if (wifimanager != null && wifimanager.getConnectionInfo() != null) {
							final String mac = wifimanager.getConnectionInfo().getMacAddress();
							if (mac != null) {
								deviceUuid = UUID.nameUUIDFromBytes(mac.getBytes("utf8"));
							} else {
								final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
								// A null ANDROID_ID, or one equal to the fixed string compared
								// here, gets a random UUID instead.
								if (androidId == null || "9774d56d682e549c".equals(androidId)) {
									deviceUuid = UUID.randomUUID();
								} else {
									deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
								}
							}
						} else {
							final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
							if (androidId == null || "9774d56d682e549c".equals(androidId)) {
								deviceUuid = UUID.randomUUID();
							} else {
								deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					// An exception inside the try leaves a random UUID when none was set yet, so
					// deviceUuid is non-null before it is stored.
					if (deviceUuid == null) {
						deviceUuid = UUID.randomUUID();
					}
				} catch (Exception ex) {
					if (deviceUuid == null) {
						deviceUuid = UUID.randomUUID();
					}
				}
				// Stored once, so later lookups take the preferences branch above.
				prefs.edit().putString("device_id", deviceUuid.toString()).commit();
			}
		}
		return deviceUuid.toString();
	}
	
	public static byte[] encryptString(final String str) {
        try {
            return encryptBytes(str.getBytes("UTF-8"), true);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
	
	public static byte[] encryptBytes(final byte[] bytes, final boolean encode) {
        final Blowfish key = new Blowfish();
        try {
            // The key depends only on the index, so it is the same on every call; the byte cast
            // keeps the low 8 bits of each value.
            final byte[] keyBytes = new byte[56];
            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((i * i * i - i * 2 * i + i * 7) % 256);
            }
            key.setKey(keyBytes);
            // Blowfish errors and other exceptions are printed, and the method then returns null.
            return key.crypt(bytes, encode);
        } catch (final BlowfishException e) {
            e.printStackTrace();
        } catch (final Exception e) {
        	e.printStackTrace();
        }
        return null;
    }
}
