package com.evrivo.guard;

// Kind of request the guard server is asked with
public enum Request$Type {
	HTTP_GET
}
