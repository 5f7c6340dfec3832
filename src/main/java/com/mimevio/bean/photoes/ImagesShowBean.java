/*
 * Holds a list of image URL strings in a Serializable wrapper. The setter keeps the list it is
 * given by reference, and the list is null until it is set.
 */
package com.mimevio.bean.photoes;

import java.io.Serializable;
import java.util.List;

/**
 * 要显示的图片地址
 */
public class ImagesShowBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> imagesURL;

	public List<String> getImagesURL() {
		return imagesURL;
	}

	public void setImagesURL(List<String> imagesURL) {
		this.imagesURL = imagesURL;
	}
}
