/*
 * Declares an interface with no members, so any class can implement it without adding methods.
 */
package com.evrivo.sync;

public interface ICardSync {

}
