/*
 * Base class for sync response readers. At construction it copies an HttpResult's count and flags,
 * so it needs a non-null response. parseWords walks the document's first list element and builds
 * one IWordSyncImpl per entry from its child tags.
 */
package com.evrivo.sync;

import android.util.Log;

import com.evrivo.langenscheidt.base_03fa.german_english.Base64;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ResponseParser {
	
	public ResponseParser(final HttpResult response){
		this.response = response;
		this.count = response.getCount();
		this.countValid = response.isCountValid();
		this.success = response.isSuccess();
		this.httpOk = response.isHttpOk();
	}
	
	protected final List parseWords(final Document doc){
		// Without a list element, item(0) is null and the next getChildNodes call fails.
		final Node nodesList = doc.getElementsByTagName("list").item(0);
		final List wordEls = new LinkedList();
		final NodeList list = nodesList.getChildNodes();
		for(int i = 0; i < list.getLength(); ++i){
			final Node child = list.item(i);
			// Matches entry tags such as favorites_el, which SyncClient writes. Whitespace text
			// nodes, named "#text", are skipped.
			if(child.getNodeName().endsWith("el")){
				wordEls.add((Element)nodesList.getChildNodes().item(i));
			}
		}
		final List result = new LinkedList();
		final Iterator iter = wordEls.iterator();
		while(iter.hasNext()){
			final Element el = (Element) iter.next();
			final IWordSyncImpl word = new IWordSyncImpl();
			final String wordStr = XmlUtils.getText(el.getElementsByTagName("w").item(0));
			try {
				// Decodes with the platform default charset, the same charset SyncClient uses when
				// encoding. If decoding throws, the word stays null and the entry is still added.
				word.setWord(new String(Base64.decode(wordStr)));
			} catch (IOException e) {
				e.printStackTrace();
			}
			final String from = XmlUtils.getText(el.getElementsByTagName("from").item(0));
			final String to = XmlUtils.getText(el.getElementsByTagName("to").item(0));
			final String baseId = XmlUtils.getText(el.getElementsByTagName("base").item(0));
			final String timeString;
			long time;
			// The action tag is optional. fromString trims its input, so " a " gives ADD, while an
			// unknown string leaves the action unset.
			if(el.getElementsByTagName("action").getLength() > 0){
				final String actionString = XmlUtils.getText(el.getElementsByTagName("action").item(0));
				final SyncAction action = SyncAction.fromString(actionString);
				if(action != null){
					word.setAction(action);
				}
			}
			// A non-numeric time such as "abc" becomes 0 and marks the count invalid, and the rest
			// of the entry is kept.
			try {
				timeString = XmlUtils.getText(el.getElementsByTagName("time").item(0));
				time = Long.valueOf(timeString);
			} catch (final NumberFormatException e) {
				Log.e("Parser error ", "Tag 'time' with value " + el.getElementsByTagName("time").item(0).getNodeValue() + " is not long");
				this.countValid = false;
				time = 0;
			}
			word.setTime(time);
			word.setBaseId(baseId);
			word.setToLanguage(to);
			word.setFromLanguage(from);
			
			result.add(word);
		}
		return result;
	}
	
	public boolean isSuccess() {
		return success;
	}

	private int count;
	private boolean countValid;
	private boolean success;
	private boolean httpOk;
	/**
	 * Public so that subclasses such as FavoritesParser can reach the document.
	 */
	public HttpResult response;
}
