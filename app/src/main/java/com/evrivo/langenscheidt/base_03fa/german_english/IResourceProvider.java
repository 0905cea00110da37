package com.evrivo.langenscheidt.base_03fa.german_english;

import java.io.InputStream;

public interface IResourceProvider {
	abstract public String getResourceRoot();
	/**
	 * Opens a resource.
	 *
	 * @param fileName a String representing the filename to open.
	 * @return an InputStream containing the resource data.
	 */
	abstract public InputStream openResource(String fileName);

}
