package com.evrivo.engine;

// One resource read from a PRC file: the buffer may be larger than the resource, size is its length.
public class sldResource {
	public byte[] data;
	public int size;
}
