/*
 * Server method names, sent as the constant names themselves, for example "ping".
 */
package com.evrivo.sync;

enum SyncMethod {
	history(), 
	ping(), 
	favorites();
}
