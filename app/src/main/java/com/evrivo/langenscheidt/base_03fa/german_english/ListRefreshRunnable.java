/*
 * Runnable that hides the list's progress indicator. It does nothing when built with refresh
 * false, and run never reads the launcher field.
 */
package com.evrivo.langenscheidt.base_03fa.german_english;

/*package*/ final class ListRefreshRunnable implements Runnable {

	/*package*/ final Launcher launcher;
	/*package*/ final boolean refresh;
	/*package*/ final ViewHolderList list;
	
	ListRefreshRunnable(Launcher launcher, boolean refresh,
			ViewHolderList list) {
		this.launcher = launcher;
		this.refresh = refresh;
		this.list = list;
	}
	
	public void run() {
		if (refresh) {
			list.hideProgress();
		}
	}
}
