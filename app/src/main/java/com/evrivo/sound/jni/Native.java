/*
 * Loads a native library once per process and declares the native sound calls. Every native method
 * is synchronized on its instance, so calls on one Native object run one at a time.
 */
package com.evrivo.sound.jni;

public class Native {

	private long soundPtr;
	private long corePtr;
	
	private volatile static boolean loaded=false;
	
	public synchronized static void load(String path)
	{
		// The flag turns every later load call into a no-op, even one with a different path.
		if(!loaded)
		{
			System.load(path);
			loaded = true;
		}
	}
	
	public synchronized native int open(String soundPath,String indexPath,String lang);
	public synchronized native void close();
	public synchronized native int findWord(String word); 
	public synchronized native Object getSoundInfo(int index,int type); 
	
	public synchronized native int writeWord(String word,String path);
	public synchronized native int writeWord(int wordIndex,String path);
	
}
