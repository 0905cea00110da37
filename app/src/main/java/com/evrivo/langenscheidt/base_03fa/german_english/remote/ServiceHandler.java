/*
 * Serves dictionary requests that arrive as messages on the given looper and answers each one by
 * broadcasting an Intent. handleMessage reads the shared extras and then dispatches on
 * message.what: 1 lists the default dictionary and its pair, 2 returns article texts for a word, 4
 * returns a word's text by index, 5 returns homograph indexes, and 3 broadcasts an error code.
 * Failures are not broadcast at once: sendError posts a what-3 message back to this handler, so
 * the error Intent goes out on a later pass. Requests 2, 4 and 5 replace evrivoService.dictionary
 * before any lookup, and the defaulted and error fields carry state between the helpers within one
 * message.
 */
package com.evrivo.langenscheidt.base_03fa.german_english.remote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.langenscheidt.base_03fa.german_english.ClientState;
import com.evrivo.langenscheidt.base_03fa.german_english.Dictionary;
import com.evrivo.langenscheidt.base_03fa.german_english.Direction;
import com.evrivo.langenscheidt.base_03fa.german_english.Language;
import com.evrivo.langenscheidt.base_03fa.german_english.WordItem;

import java.util.ArrayList;
import java.util.HashMap;

final class ServiceHandler extends Handler {

    final EvrivoService evrivoService;
	/**
	 * defaulted is cleared for every message and set when getDictionaryFor falls back to the
	 * default dictionary. error is cleared by requests 2 and 4 and set when an engine call throws,
	 * which leads to error 2.
	 */
	boolean defaulted, error;

	public ServiceHandler(EvrivoService service, Looper looper) {
		super(looper);
		this.evrivoService = service;
	}

	/**
	 * Uses the numeric ID unless it is -1, and otherwise a direction of two English language names
	 * joined by a hyphen: "A-B" splits into two parts and is accepted, while "A-B-C" is not. A
	 * null direction, a wrong part count or a null lookup all fall back to the bundle's default
	 * dictionary and set defaulted.
	 */
	private Dictionary getDictionaryFor(int dictID, String direction) {
		Dictionary dictionary = null;

		if (dictID != -1) {
			dictionary = evrivoService.bundle.getDictionary(dictID);
		} else {
			if (direction != null) {
				String[] names = direction.split("-");
				if (names.length == 2) {
					Direction dir = new Direction(Language.fromEnglishName(names[0]).getPackedCode(), Language.fromEnglishName(names[1]).getPackedCode());
					dictionary = evrivoService.bundle.getDictionary(dir);
				}
			}
		}

		if (dictionary == null) {
			dictionary = evrivoService.bundle.getDefaultDictionary();
			defaulted = true;
		}
		return dictionary;
	}

	/**
	 * After a fallback the search goes through lookupWithFallback, and otherwise through lookup,
	 * with the same word, index and flag; callers answer a null item with error 2.
	 */
	private WordItem lookupWord(String word, int index) {
		if (defaulted) {
			return evrivoService.dictionary.lookupWithFallback(word, index, true);
		} else {
			return evrivoService.dictionary.lookup(word, index, true);
		}
	}

	/**
	 * Text fields come from the engine info through getText, using the UI language and a per-field
	 * key; the rest come from the dictionary ID, word count, direction name and file version.
	 */
	private static DictionaryInfo buildInfo(Dictionary dict, int lang) {
		DictionaryInfo info = new DictionaryInfo();

		IDictionaryInfo engineInfo = dict.getInfo();

		info.action = "com.evrivo.langenscheidt.base_03fa.german_english";
		info.author = engineInfo.getText(lang, 9);
		info.dictId = engineInfo.getDictID();
		info.dictName = engineInfo.getText(lang, 2);
		info.direction = dict.getDirection().toName();
		info.countArticles = engineInfo.getNumberOfWords();
		info.shortName = engineInfo.getText(lang, 3);
		info.version = dict.getFileVersion();
		info.webUrl = engineInfo.getText(lang, 10);

		return info;
	}

	/**
	 * The code travels in arg1 and the reply action in obj, and case 3 turns them into the error
	 * broadcast.
	 */
	private void sendError(String action, int code) {
		Message message = Message.obtain(this, 3, code, 0, action);
		sendMessage(message);
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		Bundle data = message.getData();

		// A missing int extra reads as 0, so a request that wants no word index must send wordId
		// as -1; an absent wordId means index 0.
		int dictID = data.getInt("dictId");
		String direction = data.getString("dir");

		int wordID = data.getInt("wordId");
		String word = data.getString("word");

		String action = EvrivoService.getBroadcastAction(data.getString("action"));
		defaulted = false;


		switch (message.what) {
		case 1:
			String lang = (String) message.obj;
			if (lang == null)
			    lang = "en";
			int uiLang = Language.fromIsoCode(lang).getPackedCode();

			evrivoService.dictionary = evrivoService.bundle.getDefaultDictionary();

			// fill in the map
			HashMap<String, DictionaryInfo> names = new HashMap<String, DictionaryInfo>(2);
			// The ".1" entry is the default dictionary, and ".2" is added only when that
			// dictionary has a pair view.
			names.put("com.evrivo.langenscheidt.base_03fa.german_english.1", buildInfo(evrivoService.dictionary, uiLang));
			if (evrivoService.dictionary.hasPairDictionary()) {
			    Dictionary dict = evrivoService.dictionary.getPairDictionaryView();
                names.put("com.evrivo.langenscheidt.base_03fa.german_english.2", buildInfo(dict, uiLang));
			}

			// and make an intent out of it
			Intent intent = new Intent(action);

			// fill in names
			intent.putExtra("names", names.keySet().toArray(new String[names.keySet().size()]));

			// fill in dictionaries
			for (String name : names.keySet()) {
				// The "names" array and the per-name Bundles both come from the same key set, so a
				// receiver can find each Bundle by name whatever order HashMap iteration gives.
				DictionaryInfo info = names.get(name);
				Bundle dictInfo = new Bundle();
				dictInfo.putString("action", info.action);
				dictInfo.putInt("dictId", info.dictId);
				dictInfo.putString("dictName", info.dictName);
				dictInfo.putString("shortName", info.shortName);
				dictInfo.putString("author", info.author);
				dictInfo.putString("webUrl", info.webUrl);
				dictInfo.putString("version", info.version);
				dictInfo.putInt("countArticles", info.countArticles);
				dictInfo.putString("dir", info.direction);

				intent.putExtra(name, dictInfo);
			}

			evrivoService.sendBroadcast(intent);
			break;

		case 2:
			error = false;

			String format = data.getString("type");
			// Gives 0 when the type is neither text/plain nor text/html, 1 when a word or an index
			// is supplied, and 2 otherwise; 0 and 2 both answer with error 1. For example,
			// "text/html" with no word and wordId -1 gives 2.
			switch (format != null && (format.equals("text/plain") || format.equals("text/html")) ? (word != null || wordID != -1 ? 1 : 2) : 0) {
            case 0:
            	sendError(action, 1);
            	break;

            case 1:
            	evrivoService.dictionary = getDictionaryFor(dictID, direction);

            	// check if index is correct
            	if ((wordID >= evrivoService.dictionary.getWordCount() || wordID < 0) && wordID != -1) {
	            	sendError(action, 1);
            		break;
            	}

            	word = (word != null ? word.trim() : word);
            	WordItem item = lookupWord(word, wordID);
            	if (item == null) {
	            	sendError(action, 2);
        			break;
            	}

        		// After a fallback, the dictionary named by the item's language ID becomes current
        		// before homographs and articles are read.
        		if (defaulted)
        			evrivoService.dictionary = evrivoService.bundle.getDictionary(item.getLanguageId());

            	// An item with no original word ID and no morphology counts as not found. The
            	// reply is then error "4" with the fuzzy-search words in "data", or error 2 if the
            	// engine throws.
            	if (item.getOriginalWordId() == -1 && item.getMorpho() == null) {
            		// do fuzzy search
            		try {
						Dictionary suggestions = evrivoService.dictionary.fuzzySearch(item.getWord(), 10);

						int count = suggestions.getWordCount();
						ArrayList<String> results = new ArrayList<String>(count);

						for (int i = 0; i < count; ++i) {
							results.add(suggestions.getWordText(i));
						}

						Intent errorResultIntent = new Intent(action);
						errorResultIntent.putExtra("error", Integer.toString(4));
						errorResultIntent.putStringArrayListExtra("data", results);

						evrivoService.sendBroadcast(errorResultIntent);
					} catch (sldExceptionResource e) {
		            	error = true;
					} catch (sldExceptionInternal e) {
		            	error = true;
					}

                	if (error) {
    	            	sendError(action, 2);
                		break;
                	}

            		break;
            	}

            	item.clearPending();
                item.setSelected(true);
                ClientState.setCurrentWord(item);

            	// collect the results
                ArrayList<Integer> homographs = evrivoService.dictionary.collectHomographs(item);
                ArrayList<String> values = new ArrayList<String>(homographs.size());

        		// Without pending morphology, each homograph index is opened with
        		// getWordTextByIndex and its return value is discarded. The text is then read from
        		// ClientState.currentArticle: secondary text for text/plain and full text for
        		// HTML. The first exception stops the loop, and the reply is error 2 with no
        		// partial data.
        		if (!item.hasPendingMorpho()) {
                	for (int index : homographs) {
                		try {
							evrivoService.dictionary.getWordTextByIndex(index);
						} catch (sldExceptionResource e) {
			            	error = true;
						} catch (sldExceptionInternal e) {
			            	error = true;
						}

		            	if (error) {
		            		break;
		            	}

		            	String article = null;

		            	if (format.equals("text/plain")) {
                            article = ClientState.currentArticle.getSecondaryText();
                        } else {
                            article = ClientState.currentArticle.getText();
                        }

		            	values.add(article);
                	}

	            	if (error) {
		            	sendError(action, 2);
                		break;
	            	}
            	}
        		else {
                    // With pending morphology the reply holds one value, the translation of the
                    // item itself.
                    values.add(evrivoService.translation.translate(item));
        		}

                // Send an ordinary intent with the list of articles
                Intent resultIntent = new Intent(action);
                resultIntent.putStringArrayListExtra("data", values);

                evrivoService.sendBroadcast(resultIntent);
            	break;

            default:
            	sendError(action, 1);
            	break;
            }
            break;

		case 4:
			error = false;

			evrivoService.dictionary = getDictionaryFor(dictID, direction);

        	// check if index is correct
        	if (wordID >= evrivoService.dictionary.getWordCount() || wordID < 0) {
            	sendError(action, 1);
        		break;
        	}

        	String dataValue = null;
    		try {
				dataValue = evrivoService.dictionary.getWordText(wordID);
			} catch (sldExceptionResource e) {
            	error = true;
			} catch (sldExceptionInternal e) {
            	error = true;
			}
        	if (error) {
	            sendError(action, 2);
        		break;
        	}

            Intent resultIntent = new Intent(action);
            resultIntent.putExtra("data", dataValue);

            evrivoService.sendBroadcast(resultIntent);
			break;

		case 3:
			// The action was already resolved by sendError's caller, so it comes from obj and not
			// from the extras.
			String responseAction = (String) message.obj;
			int errorCode = message.arg1;

			Intent errorResultIntent = new Intent(responseAction);
			errorResultIntent.putExtra("error", Integer.toString(errorCode));

			evrivoService.sendBroadcast(errorResultIntent);
			break;

		case 5:
			// The dictionary is switched before the word check, so a rejected request still
			// changes evrivoService.dictionary.
			evrivoService.dictionary = getDictionaryFor(dictID, direction);

			// a word is required
			if (word == null) {
            	sendError(action, 1);
            	break;
			}

        	WordItem item = lookupWord(word.trim(), -1);
        	if (item == null) {
            	sendError(action, 2);
        		break;
        	}

    		if (defaulted)
    			evrivoService.dictionary = evrivoService.bundle.getDictionary(item.getLanguageId());

        	// collect the results
            ArrayList<Integer> homographs = evrivoService.dictionary.collectHomographs(item);

            // Send an ordinary intent with the list of homograph ids
            resultIntent = new Intent(action);
            resultIntent.putIntegerArrayListExtra("data", homographs);

            evrivoService.sendBroadcast(resultIntent);
            break;
		}
	}
}
