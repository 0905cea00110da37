/*
 * Empty interface in the sync package that declares no methods.
 */
package com.evrivo.sync;

public interface WordItemAccum{

}
