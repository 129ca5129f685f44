/*
 * A callback taking any number of strings; the dialogs here pass their type string first.
 */
package org.pelrito.bemobile.listners;

public interface CallFunction {
	public void callFun(String... params);
}
