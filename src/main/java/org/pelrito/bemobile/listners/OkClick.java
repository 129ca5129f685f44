/*
 * Callback for an OK action that passes back an integer response.
 */
package org.pelrito.bemobile.listners;

public interface OkClick {

	public void onOkClick(int response);
}
