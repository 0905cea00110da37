/*
 * Opens a dictionary bundle through an sldPRC. open must run first: it reads the header, opens the
 * components and loads the "data" resource that registerSerialNumber decodes. Registration saves
 * data through the second translator listener, and close releases the sldPRC once one was set.
 */
package com.evrivo.engine;

public class sldBundle implements IProtectedResource{
	private sldBundleHeader header = new sldBundleHeader();
	private sldBundleComponent[] components;
	private sldTranslatorListener[] translateLiseners;
	private sldResource data;
	private sldPRC prc;

	public void initProtection() {		
	} 

	public void saveRegistration() {			
	} 

	public void open(String dir, String aDictName, sldTranslatorListener[] translateLiseners, sldPRC aPrc) throws sldExceptionResource {
		prc = aPrc;
		prc.open(dir, aDictName);
		header.open(prc);

		components = sldBundleComponent.openComponents(prc, header.getComponentCount());
		this.translateLiseners = translateLiseners;
		data = new sldResource();
		prc.getResource(data, "data", 0);
	}

	public boolean registerSerialNumber(String serialNumber, String platformStr){
		boolean ok = true;
		sldRegistration reg = new sldRegistration();
		boolean result = reg.registerSerialNumber(serialNumber, platformStr);
		if(result && reg.isBundle()){
    		int[] registrationData = reg.getRegistrationData();
    		int[] keys = reg.decodeKeyData(data.data, data.size);
    		
    		if(translateLiseners != null){
    			// The base entry is saved first because each key then overwrites element 1 of this
    			// same array.
    			translateLiseners[1].saveRegistrationData(reg.getBaseDictID(), registrationData);
    			// The key list ends at the first -1 or at the array end.
    			for(int i = 0; i < keys.length && keys[i] != -1; i++){
    				int DictID = reg.restoreDictID(head(keys[i]));
    				registrationData[1] = tail(keys[i]);
    				translateLiseners[1].saveRegistrationData(DictID, registrationData);
    			}
    		}
    	}else {
		    ok = false;
	    } 
		return ok;
	}
 
 
	/**
	 * head swaps the two low bytes and tail does the same to the upper 16 bits: for 0xABCD1234,
	 * head gives 0x3412 and tail gives 0xCDAB.
	 */
	private static final int head(int x)  {return (x & 0xff)<<8 | (0xff00 & x)>>8;}
	private static final int tail(int x)  {return head(x>>>16);}
	 
	public String getName(){
		return header.getMarketingName();
	}
	
	public int getComponentCount(){
		return header.getComponentCount();
	}

	public sldBundleComponent getComponent(int i){
		return components[i];
	}

	public sldBundleComponent[] getComponents(){
		return components;
	}
	
	public void close() throws sldExceptionResource{
		if (prc != null) {
			prc.close();
		}
	}
}
