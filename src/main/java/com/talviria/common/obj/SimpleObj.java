/*
 * Base object holding an ID, an image URL and an image name, all set once in the constructor;
 * subclasses such as Message pass these up.
 */
package com.talviria.common.obj;

import java.io.Serializable;
import java.net.URL;

/**
 * 封装简单对象，包含对象的ID、对应图片的URL
 * 
 */
public class SimpleObj implements Serializable {

	/**
	 * Being Serializable lets subclasses travel as Intent extras, as City does in CitiesActivity.
	 */
	private static final long serialVersionUID = 1L;
	protected URL imageUrl = null;
	protected String imageName = null;
	protected String id;

	public SimpleObj(String ID, URL imageUrl, String imageName) {
		this.id = ID;
		this.imageUrl = imageUrl;
		this.imageName = imageName;
	}

	public String getID() {
		return this.id;
	}

	public URL getImageUrl() {
		return imageUrl;
	}

	public String getImageName() {
		return imageName;
	}
	
}
