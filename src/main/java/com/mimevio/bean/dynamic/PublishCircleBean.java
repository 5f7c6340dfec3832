/*
 * A circle a post is published to: id, name, logo id and URL, whether it is the main circle, a
 * selected flag, and the members chosen to be mentioned there. Because it is Serializable, its
 * CircleMemeberBean must be Serializable too, and it is. SelectCirclesBean carries a list of
 * these.
 */
package com.mimevio.bean.dynamic;

import java.io.Serializable;

/**
 * 发布动态的圈子
 * hostCircle: 主圈子; memeberBean: 选中的@人
 */
public class PublishCircleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String circleName;
	private String logoPhotoId;
	private String logoPhotoUrl;
	/**
	 * Separate from select; nothing here ties being the main circle to being selected.
	 */
	private boolean hostCircle;
	private boolean select;
	/**
	 * Null until setMemeberBean is called; it holds the chosen member list by reference.
	 */
	private CircleMemeberBean memeberBean;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public void setLogoPhotoId(String logoPhotoId) {
		this.logoPhotoId = logoPhotoId;
	}

	public String getLogoPhotoUrl() {
		return logoPhotoUrl;
	}

	public void setLogoPhotoUrl(String logoPhotoUrl) {
		this.logoPhotoUrl = logoPhotoUrl;
	}

	public boolean isHostCircle() {
		return hostCircle;
	}

	public void setHostCircle(boolean hostCircle) {
		this.hostCircle = hostCircle;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public CircleMemeberBean getMemeberBean() {
		return memeberBean;
	}

	public void setMemeberBean(CircleMemeberBean memeberBean) {
		this.memeberBean = memeberBean;
	}
}
