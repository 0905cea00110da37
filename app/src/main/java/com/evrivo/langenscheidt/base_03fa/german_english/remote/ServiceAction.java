package com.evrivo.langenscheidt.base_03fa.german_english.remote;

/**
 * Available actions in the service.
 */
enum ServiceAction
{
	/**
	 * Get dictionary info.
	 */
	GET_INFO,
	
	/**
	 * Get all dictionaries info.
	 */
	GET_ALL_INFO,
	
	/**
	 * Get specified article.
	 */
	GET_ARTICLE,
	
	/**
	 * Get name of the specified article.
	 */
	GET_ARTICLE_NAME,
	
	/**
	 * Return list of suitable article IDS for the specified expression.
	 */
	FIND_ARTICLES
};
