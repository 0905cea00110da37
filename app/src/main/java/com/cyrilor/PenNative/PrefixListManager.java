/*
 * Adapts char-array queries, the form in which it is handed to crRecognize, to an IPenreaderInput
 * by converting each array to a String and forwarding it. setListener must run first, otherwise
 * every call throws NullPointerException.
 */
package com.cyrilor.PenNative;

public class PrefixListManager {
	IPenreaderInput penreaderListener;
	
	
	public void setListener(IPenreaderInput listener){
		this.penreaderListener = listener;
	}
	
	/**
	 * A non-zero isSetEnd is passed on as lastChar true.
	 */
	public int checkWordsStartingWith(char[] string, short isSetEnd){
		String word = new String(string);		
		return penreaderListener.hasWordsStartingWith(word, (isSetEnd != 0));
	}
	
	public int checkWordExistanse(char[] string){
		String word = new String(string);
		return penreaderListener.hasWord(word);
	}
	
	public void informWordBegsEnd(){
		penreaderListener.informListBegsEnd();
	}
}
