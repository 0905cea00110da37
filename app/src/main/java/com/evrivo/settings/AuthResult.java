/*
 * Three outcomes of a sync login check: exception, credentials rejected, accepted.
 */
package com.evrivo.settings;

enum AuthResult {
    CONNECTION_REFUSE,
    NOT_AUTH,
    AUTH
}
