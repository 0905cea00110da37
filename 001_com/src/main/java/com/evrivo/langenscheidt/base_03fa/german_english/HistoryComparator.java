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
	
	        if (syncWord1.hashCode() != syncWord2.hashCode() && !syncWord1.equals(syncWord2)) {
	            long valuesCompare1 = syncWord1.getTimestamp();
	            long valuesCompare2 = syncWord2.getTimestamp();
	
	            Long compare1 = Long.valueOf(valuesCompare1);
	            Long compare2 = Long.valueOf(valuesCompare2);
	
	            result = compare1.compareTo(compare2);
	            result = -result;
	        }
	        return result;
	    }

}
