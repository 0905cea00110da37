/*
 * Checked error Blowfish throws for bad keys, a missing key and cipher failures.
 */
package com.evrivo.guard;

public class BlowfishException extends Exception {

	public BlowfishException(String message, Throwable cause) {
		super(message, cause);
	}
}
