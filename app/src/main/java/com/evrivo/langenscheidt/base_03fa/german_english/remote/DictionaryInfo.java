package com.evrivo.langenscheidt.base_03fa.german_english.remote;

/** The facts about one dictionary that GET_INFO / GET_ALL_INFO send back. */
final class DictionaryInfo {
	String action;
	String author;
	int dictId;
	String dictName;
	String direction;
	int countArticles;
	String shortName;
	String version;
	String webUrl;
}
