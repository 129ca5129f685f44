/*
 * Callback that asks for a download over a start and end index.
 */
package org.pelrito.bemobile.listners;

public interface startDownloadListener {
	public void startDownload(int startIndex, int endIndex);

}
