/*
 * Orders sync words newest first by their time in seconds, for sorting history entries; both
 * arguments must be IWordSync or the casts throw.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

import com.evrivo.sync.IWordSync;

import java.util.Comparator;

final class HistoryComparator implements Comparator<Object> {

		final History history;
		
		HistoryComparator(History history) {
			this.history = history;
		}

		public int compare(Object object1, Object object2) {
	        int result = 0;
	        IWordSync syncWord1 = (IWordSync)object1;
	        IWordSync syncWord2 = (IWordSync)object2;
	
	        // Items with equal hash codes, or equal items, compare as 0. Otherwise times 200 and
	        // 100 give -(1), so the 200 item sorts first.
	        if (syncWord1.hashCode() != syncWord2.hashCode() && !syncWord1.equals(syncWord2)) {
	            Long timestamp1 = Long.valueOf(syncWord1.getTimeSeconds());
	            Long timestamp2 = Long.valueOf(syncWord2.getTimeSeconds());
	
	            result = -timestamp1.compareTo(timestamp2);
	        }
	        return result;
	    }

}
