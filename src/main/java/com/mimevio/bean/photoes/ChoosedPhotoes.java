/*
 * Describes one picked image and its edit state: the original name and path, the directory it came
 * from, the edited output name and path, and flags, geometry, labels and lighters from editing.
 * FixPhotoes carries lists of these between screens, and GridViewAdapter reads finalPathAndName
 * and imagePath to choose which file to show. Being Serializable, an instance writes out every
 * non-transient field.
 */
package com.mimevio.bean.photoes;

import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.bean.dynamic.LighterBean;

import java.io.Serializable;
import java.util.List;

/**
 * 选中的图片和它的编辑结果(裁剪、贴纸、标签、打码)
 */
public class ChoosedPhotoes implements Serializable {

	/**
	 * A fixed id lets a serialized copy deserialize again after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String imageName;
	/**
	 * Path of the unedited file, which GridViewAdapter shows while finalPathAndName is null.
	 */
	private String imagePath;
	private String chocedDir;
	private String finalName;
	/**
	 * Once this is non-null, GridViewAdapter shows this file instead of imagePath.
	 */
	private String finalPathAndName;
	private int olderIndex;
	private boolean select;
	private boolean cut;
	private String controlLocation;
	/**
	 * Rotation, scale and drawable width are kept as strings while drawable height is an int, so
	 * code reading the first three back has to parse them, and a null string means the value was
	 * never set.
	 */
	private String mDegree;
	private String mScale;
	private String mDrawableWidth;
	private int mDrawableHeight;
	private String smallLeft;
	private String smallTop;
	/**
	 * Serializing this object also serializes the lables list and the lighters object when they
	 * are set, so DynamicLableBean and LighterBean must be serializable for that to succeed.
	 */
	private List<DynamicLableBean> lables;
	private LighterBean lighters;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getChocedDir() {
		return chocedDir;
	}

	public void setChocedDir(String chocedDir) {
		this.chocedDir = chocedDir;
	}

	public String getFinalName() {
		return finalName;
	}

	public void setFinalName(String finalName) {
		this.finalName = finalName;
	}

	public String getFinalPathAndName() {
		return finalPathAndName;
	}

	public void setFinalPathAndName(String finalPathAndName) {
		this.finalPathAndName = finalPathAndName;
	}

	public int getOlderIndex() {
		return olderIndex;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isCut() {
		return cut;
	}

	public void setCut(boolean cut) {
		this.cut = cut;
	}

	public String getControlLocation() {
		return controlLocation;
	}

	public void setControlLocation(String controlLocation) {
		this.controlLocation = controlLocation;
	}

	public String getmDegree() {
		return mDegree;
	}

	public void setmDegree(String mDegree) {
		this.mDegree = mDegree;
	}

	public String getmScale() {
		return mScale;
	}

	public void setmScale(String mScale) {
		this.mScale = mScale;
	}

	public String getmDrawableWidth() {
		return mDrawableWidth;
	}

	public void setmDrawableWidth(String mDrawableWidth) {
		this.mDrawableWidth = mDrawableWidth;
	}

	public int getmDrawableHeight() {
		return mDrawableHeight;
	}

	public void setmDrawableHeight(int mDrawableHeight) {
		this.mDrawableHeight = mDrawableHeight;
	}

	public void setSmallLeft(String smallLeft) {
		this.smallLeft = smallLeft;
	}

	public void setSmallTop(String smallTop) {
		this.smallTop = smallTop;
	}

	public List<DynamicLableBean> getLables() {
		return lables;
	}

	public void setLables(List<DynamicLableBean> lables) {
		this.lables = lables;
	}

	public LighterBean getLighters() {
		return lighters;
	}

	public void setLighters(LighterBean lighters) {
		this.lighters = lighters;
	}
}
