/*
 * Plain holder of one promotion's title, description and image URL.
 */
package org.pelrito.bemobile.models;

public class PromotionsContents {
	
	public String title;
	public String description;
	public String img_url;

}
