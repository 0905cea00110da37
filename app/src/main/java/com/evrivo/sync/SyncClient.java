/*
 * Sends sync calls to one URI as form-encoded HTTP POSTs through a single Apache HttpClient. Each
 * call copies the base request, starts its parameters from the shared auth list, adds the method
 * name and any extra fields, executes, and wraps the reply in HttpResult. syncFavorites also
 * serializes the favorites to XML with DOM and XmlUtils.toXmlString and sends that text as the
 * list parameter, then returns a parser over the reply.
 */
package com.evrivo.sync;

import com.evrivo.langenscheidt.base_03fa.german_english.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SyncClient {
	
	private HttpPost baseRequest;
	private List authParams;
	/**
	 * One client is reused for every call made through this instance.
	 */
	private HttpClient httpClient;
	
	public SyncClient(final URI uri, final String login, final String password){
		this.httpClient = new DefaultHttpClient();
		this.baseRequest = new HttpPost();
		this.baseRequest.setURI(uri);
		final List params = new ArrayList();
		// Login and password are joined with no separator: "user" and "pass" give "userpass".
		params.add(new BasicNameValuePair(SyncParam.AUTH.toString(), login + password));
		// The list is unmodifiable, so each call copies it into its own LinkedList before adding
		// parameters.
		this.authParams = Collections.unmodifiableList(params);		
	}
	
	/**
	 * If the DOM builder cannot be configured, the list parameter is sent as an empty string.
	 */
	private static String buildFavoritesXml(final Collection favorites){
		String result;
		try {
			result = buildFavoritesXmlInternal(favorites);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	private static String buildFavoritesXmlInternal(final Collection favorites) throws ParserConfigurationException {
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		final DocumentBuilder builder = dbf.newDocumentBuilder();
		final Document doc = builder.newDocument();
		final Element list = doc.createElement("list");
		
		final Iterator iter = favorites.iterator();
		while(iter.hasNext()){
			// Every element has to implement IWordFavoritesSync, or the cast throws
			// ClassCastException. A null word or action fails in the calls below.
			final IWordFavoritesSync fav = (IWordFavoritesSync)iter.next();
			final Element favNode = doc.createElement("favorites_el");
			// Encodes with the platform default charset, matching the decoding in
			// ResponseParser.parseWords.
			favNode.appendChild(createTextElement(doc, "w", Base64.encodeToString(fav.getWord().getBytes())));
			favNode.appendChild(createTextElement(doc, "from", fav.getFromLanguage()));
			favNode.appendChild(createTextElement(doc, "to", fav.getToLanguage()));
			favNode.appendChild(createTextElement(doc, "base", fav.getBaseId()));
			favNode.appendChild(createTextElement(doc, "time", String.valueOf(fav.getTimeSeconds())));
			// SyncAction.toString is already a lowercase letter, so ADD is written as "a", which
			// fromString reads back.
			favNode.appendChild(createTextElement(doc, "action", fav.getAction().toString().toLowerCase()));
			list.appendChild(favNode);
		}
		doc.appendChild(list);
		
		// The document node itself adds no tags, so the string starts directly with the list
		// element.
		return XmlUtils.toXmlString(doc);
	}
	/**
	 * Copies only the URI, not the entity or headers, so each call sets its own form body on a
	 * fresh request.
	 */
	private static HttpPost copyPost(final HttpPost httpPost){
		final HttpPost result = new HttpPost();
		result.setURI(httpPost.getURI());
		return result;
	}
	private static Element createTextElement(final Document doc, final String name, final String value){
		final Element element = doc.createElement(name);
		element.appendChild(doc.createTextNode(value));
		return element;
	}
	
	/**
	 * Here time is taken in milliseconds and sent as whole seconds. IOException from the HTTP call
	 * propagates to the caller.
	 */
	public final FavoritesParser syncFavorites(final Collection favorites, final long time,
			final int count) throws IOException {
		boolean limit = false;

		final String list = buildFavoritesXml(favorites);
		final String method = SyncMethod.favorites.toString();

		final HttpPost request = copyPost(baseRequest);
		final LinkedList params = new LinkedList(authParams);
		params.add(new BasicNameValuePair(SyncParam.METHOD.toString(), method));
		// Integer division drops the remainder: 1999 ms is sent as "1".
		params.add(new BasicNameValuePair(SyncParam.TIME.toString(), String
				.valueOf(time / 1000)));
		if (limit
				&& (method.equals(SyncMethod.favorites.toString()))) {
			params.add(new BasicNameValuePair(SyncParam.COUNT.toString(),
					String.valueOf(count)));
		}
		params.add(new BasicNameValuePair(SyncParam.LIST.toString(), list));
		request.setEntity(new UrlEncodedFormEntity(params));

		final HttpResponse httpResponse = httpClient.execute(request);
		final HttpResult response = new HttpResult(httpResponse);

		return new FavoritesParser(response);
	}
	
	/**
	 * Returns true only when the reply is HTTP 200 and its status element holds "0". An encoding
	 * failure returns false, and IOException from execute propagates.
	 */
	public final boolean ping() throws IOException {
		final HttpPost request = copyPost(baseRequest);
		final LinkedList params = new LinkedList(authParams);
		params.add(new BasicNameValuePair(SyncParam.METHOD.toString(), SyncMethod.ping.toString()));
		HttpResponse httpResponse;
		try {
			request.setEntity(new UrlEncodedFormEntity(params));
			httpResponse = this.httpClient.execute(request);
			final HttpResult response = new HttpResult(httpResponse);
			return new AuthParser(response).isSuccess();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

}
