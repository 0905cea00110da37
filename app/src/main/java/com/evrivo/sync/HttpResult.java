/*
 * Wraps an Apache HttpResponse. It records whether the HTTP status was 200, parses the body as
 * XML, takes success from that status plus a status element holding "0", and reads an integer from
 * the count element. The three flags start true and only ever drop to false. If the body cannot be
 * read or parsed, success and countValid turn false and an empty Document replaces the parsed one,
 * so callers still get a document to walk.
 */
package com.evrivo.sync;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

final class HttpResult {
	
	/**
	 * httpOk is settled here, before parseDocument runs, because parseDocument folds httpOk into
	 * success.
	 */
	public HttpResult(final HttpResponse response){
		if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
			this.httpOk = false;
			this.countValid = false;
			this.success = false;
		}
		try {
			document = parseDocument(EntityUtils.toString(response.getEntity()));
		} catch (final Exception e) {
			e.printStackTrace();
			countValid = false;
			success = false;
			final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;
			try {
				builder = dbf.newDocumentBuilder();
				// The empty document stands in for the unparsable body. If even the builder cannot
				// be created, document stays null.
				document = builder.newDocument();
			} catch (final ParserConfigurationException e2) {
				e2.printStackTrace();
			}
			
		} 

		
	}
	
	private Document parseDocument(final String body) throws IOException, ParserConfigurationException, SAXException{
		final Document result;
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Refuse DOCTYPE declarations so the response cannot pull in external entities
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (final ParserConfigurationException e) {
			// If the factory does not support that feature, the fallback is only to stop it from
			// expanding entity references.
			dbf.setExpandEntityReferences(false);
		}
		final DocumentBuilder builder = dbf.newDocumentBuilder();
		result = builder.parse(new ByteArrayInputStream(body.getBytes()));
		final Element statusEl = (Element) result.getElementsByTagName("status").item(0);
		// For example, HTTP 200 with status "0" gives true, while status "1" or a non-200 reply
		// gives false.
		success = httpOk && XmlUtils.getText(statusEl).equals("0");
		final Element countEl = (Element) result.getElementsByTagName("count").item(0);
		try{
			// A value such as "" or "12a" leaves count at 0 and marks it invalid, but the parsed
			// document is still returned.
			count = Integer.valueOf(XmlUtils.getText(countEl));
        }catch (final NumberFormatException e){
        	Log.e("Parser error ", "Tag count with value " + countEl.getNodeValue() + " is not integer");
        	this.countValid = false;
        }
		return result;
	}
	
	final boolean isSuccess() {
		return success;
	}

	final boolean isCountValid() {
		return countValid;
	}

	final boolean isHttpOk() {
		return httpOk;
	}
	final int getCount() {
		return count;
	}
	final Document getDocument() {
		return document;
	}

	private int count;
	private boolean countValid = true;
	private boolean httpOk = true;
	private boolean success = true;
	private Document document;
}
