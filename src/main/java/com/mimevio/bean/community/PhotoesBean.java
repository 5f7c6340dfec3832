/*
 * One circle photo: id, name, a single URL and a list of URLs, plus islocal, which marks a picture
 * stored on the device under Const.ACT_CREATE_PIC_PATH.
 */
package com.mimevio.bean.community;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子图片
 * islocal: 图片在本地(Const.ACT_CREATE_PIC_PATH)
 */
public class PhotoesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String photoName;
	private String photoUrl;
	/**
	 * Held by reference next to photoUrl; nothing here keeps the two in agreement.
	 */
	private List<String> photoUrls;
	/**
	 * Getter only, so it keeps the value it was built with; false by default.
	 */
	private boolean islocal;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public List<String> getPhotoUrls() {
		return photoUrls;
	}

	public void setPhotoUrls(List<String> photoUrls) {
		this.photoUrls = photoUrls;
	}

	public boolean isIslocal() {
		return islocal;
	}
}
