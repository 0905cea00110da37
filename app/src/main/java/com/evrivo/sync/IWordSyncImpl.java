/*
 * Mutable holder for one synced word entry. ResponseParser.parseWords fills it through the
 * setters, and code such as SyncClient reads it back through the IWordSync and IWordFavoritesSync
 * getters.
 */
package com.evrivo.sync;

public class IWordSyncImpl implements IWordFavoritesSync, IWordSync{
	
	private SyncAction action;
	private String word;
	private String fromLanguage;
	private String toLanguage;
	private String baseId;
	/**
	 * Stored exactly as set. parseWords passes the parsed time tag, so getTimeSeconds returns that
	 * number unchanged, or 0 when the tag was not numeric.
	 */
	private long time;
	
	/**
	 * Null when the entry had no action element or an action string that SyncAction.fromString did
	 * not recognize.
	 */
	@Override
	public final SyncAction getAction() {
		return action;
	}

	@Override
	public final String getBaseId() {
		return baseId;
	}
	public final void setTime(final long time){
		this.time = time;
	}
	public final void setAction(final SyncAction action){
		this.action = action;
	}
	public final void setWord(final String word){
		this.word = word;
	}
	public final void setFromLanguage(final String fromLanguage){
		this.fromLanguage = fromLanguage;
	}
	public final void setToLanguage(final String toLanguage){
		this.toLanguage = toLanguage;
	}
	public final void setBaseId(final String baseId){
		this.baseId = baseId;
	}
	
	@Override
	public final String getWord() {
		return word;
	}

	/**
	 * Leaves out action and time.
	 */
	@Override
	public String toString() {
		return "IWordSyncImpl [word=" + word + ", fromLanguage="
				+ fromLanguage + ", toLanguage=" + toLanguage + ", baseId="
				+ baseId + "]";
	}

	@Override
	public final long getTimeSeconds() {
		return time;
	}

	@Override
	public final String getFromLanguage() {
		return fromLanguage;
	}

	@Override
	public final String getToLanguage() {
		return toLanguage;
	}

}
