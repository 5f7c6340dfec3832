/*
 * Each getInstance call returns a new helper bound to one activity, but photoName and photoUri are
 * static and shared. takePic, takePic2 and choosePic overwrite both fields with a fresh file name,
 * so callers read them in onActivityResult before starting another capture. Every crop method goes
 * through crop. The String overloads crop a file in place and report to the bound activity; the
 * Uri overloads write to outUri and report to the given context.
 */
package com.evrelor.hy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.mimevio.utils.Const;

import java.io.File;

/**
 * 拍照、相册选图和系统裁剪。结果回到传入页面的onActivityResult：拍照为TAKE_PIC，选图为CHOOSE_PIC，
 * 裁剪为调用者给的请求码。拍照和裁剪都写到Const.ACT_CREATE_PIC_PATH下的photoName，photoUri是它的Uri。
 */
public class CropHelper {

	/** 拍照或裁剪输出的文件名 */
	public static String photoName;

	/** 拍照或裁剪输出文件的Uri */
	public static String photoUri;

	/**
	 * Receives results for takePic, choosePic and the String crop overloads.
	 */
	private Activity activity;

	private CropHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * No instance is shared; the only state across instances is the two static fields.
	 */
	public static CropHelper getInstance(Activity activity) {
		return new CropHelper(activity);
	}

	/** 拍照 */
	public void takePic() {
		activity.startActivityForResult(getCameraIntent(), StaticIntegerFlags.TAKE_PIC.flag);
	}

	/** 自拍：请求前置摄像头拍照 */
	public void takePic2() {
		Intent intent = getCameraIntent();
		// Camera apps that read this extra open the front-facing camera; others ignore it and use
		// their default.
		intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		activity.startActivityForResult(intent, StaticIntegerFlags.TAKE_PIC.flag);
	}

	/** 从相册选图，裁剪结果将写到新的photoName */
	public void choosePic() {
		// The new file name is made before picking, so the crop that follows can use photoUri as
		// its output.
		newPhotoFile();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, StaticIntegerFlags.CHOOSE_PIC.flag);
	}

	/** 头像：按1:1裁剪拍好的照片，结果写回原文件 */
	public void cropImageUri(String uri, int requestCode) {
		crop(activity, Uri.parse(uri), requestCode, uri, 1, 1);
	}

	/** 头像：按1:1裁剪选好的图片，结果写到outUri */
	public void cropImageUri(Uri uri, int requestCode, String outUri, Context context) {
		// The context is cast, so it must be an Activity; that activity gets the crop result.
		crop((Activity) context, uri, requestCode, outUri, 1, 1);
	}

	/** 个人背景：按2:1裁剪拍好的照片 */
	public void cropForUserBg(String uri, int requestCode) {
		crop(activity, Uri.parse(uri), requestCode, uri, 2, 1);
	}

	/** 个人背景：按2:1裁剪选好的图片 */
	public void cropForUserBg(Uri uri, int requestCode, String outUri, Context context) {
		crop((Activity) context, uri, requestCode, outUri, 2, 1);
	}

	/** 圈子背景：按2:1裁剪拍好的照片 */
	public void cropForSquareBg(String uri, int requestCode) {
		crop(activity, Uri.parse(uri), requestCode, uri, 2, 1);
	}

	/** 圈子背景：按2:1裁剪选好的图片 */
	public void cropForSquareBg(Uri uri, int requestCode, String outUri, Context context) {
		crop((Activity) context, uri, requestCode, outUri, 2, 1);
	}

	private Intent getCameraIntent() {
		// Each call makes a new name, so a new capture never overwrites an earlier one.
		newPhotoFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this file, and the result is read from photoUri, not
		// from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(photoUri));
		return intent;
	}

	/** 以当前毫秒数命名新文件，目录不存在则创建 */
	private void newPhotoFile() {
		File dir = new File(Const.ACT_CREATE_PIC_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		photoName = String.valueOf(System.currentTimeMillis()).concat(".png");
		photoUri = Uri.fromFile(new File(Const.ACT_CREATE_PIC_PATH, photoName)).toString();
	}

	private void crop(Activity target, Uri uri, int requestCode, String outUri, int aspectX, int aspectY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", StaticIntegerFlags.Crop_outputX.flag);
		// The output height follows the aspect ratio: 640 * 1 / 1 = 640 for avatars, and 640 * 1 /
		// 2 = 320 for backgrounds, giving 640x320. The multiplication happens before the integer
		// division.
		intent.putExtra("outputY", StaticIntegerFlags.Crop_outputY.flag * aspectY / aspectX);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// For the String overloads outUri is the source file itself, so the crop replaces the
		// original.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(outUri));
		// The cropped image is not returned in the intent; callers read it from outUri.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		target.startActivityForResult(intent, requestCode);
	}
}
