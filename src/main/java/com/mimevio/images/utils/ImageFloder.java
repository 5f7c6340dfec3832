/*
 * Describes one album folder: its path, the path of its first image and an image count. The name
 * is not set directly; it is derived from the path whenever setDir runs.
 */
package com.mimevio.images.utils;

/**
 * 相册里的一个图片目录：路径、名称、第一张图和图片数
 */
public class ImageFloder {

	private String dir;
	private String firstImagePath;
	/**
	 * 目录名，带前面的 "/"，如 "/Camera"
	 */
	private String name;
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
		// For example, /sdcard/DCIM/Camera gives /Camera, while a dir with no '/' makes
		// substring(-1) throw.
		this.name = dir.substring(dir.lastIndexOf("/"));
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
