/*
 * Drives the camera, gallery and crop screens through startActivityForResult and turns their
 * results into image file paths under FileUtils.SDPATH. OpenCamera and startCrop pick a fresh
 * time-named file first and keep it in a field, so the same instance must later handle the result
 * in getBitmapFilePath. A camera or gallery result can chain into a crop, whose result comes back
 * with request code 3 and gives the cropped file's path.
 */
package com.bm.guirui.so.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、从相册选图、裁剪，得到图片文件的路径。
 * activity 的 onActivityResult 里，请求码 1（拍照）、2（相册）、3（裁剪）交给 getBitmapFilePath。
 * 图片文件都放在 FileUtils.SDPATH。
 */
public class CreateBmpFactory {

	/**
	 * getBitmapFilePath compares these codes, so onActivityResult must pass the request code
	 * through unchanged.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP = 3;

	/**
	 * Every intent is started from this activity, so all results arrive in its onActivityResult.
	 */
	private Activity activity;
	/** 拍照时照片写入的文件 */
	private File cameraFile;
	/** 裁剪结果写入的文件 */
	private File cropFile;

	public CreateBmpFactory(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 打开相机拍照，结果以请求码 1 返回
	 */
	public void OpenCamera() {
		// The file is chosen before the camera opens and the camera writes into it, so the result
		// path is read from this field, not from the returned intent.
		cameraFile = newImageFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 打开相册选一张图，结果以请求码 2 返回
	 */
	public void OpenGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * 从拍照、相册或裁剪的返回结果得到图片文件路径。
	 * crop 为 true 且是拍照或相册的结果时，另外打开裁剪（比例 aspectX:aspectY），
	 * 裁好的图以请求码 3 返回，再交给本方法取路径。
	 *
	 * @return 图片文件路径；取消或没有图片时返回 null
	 */
	public String getBitmapFilePath(int requestCode, int resultCode, Intent data, boolean crop, int aspectX,
			int aspectY) {
		// A cancel or any other non-OK result gives null for all three request codes and starts no
		// crop.
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		String path = null;
		switch (requestCode) {
		case REQUEST_CAMERA:
			// If this instance did not run OpenCamera, cameraFile is null and so is the path.
			path = cameraFile == null ? null : cameraFile.getAbsolutePath();
			break;
		case REQUEST_GALLERY:
			// A gallery result carries the picture's Uri in data; content Uris are copied into a
			// new file.
			path = data == null || data.getData() == null ? null : copyToFile(data.getData());
			break;
		case REQUEST_CROP:
			// Returns at once, so a crop result never starts another crop.
			return cropFile == null ? null : cropFile.getAbsolutePath();
		default:
			return null;
		}
		// The uncropped path is still returned while the crop runs; the cropped path arrives later
		// with request code 3.
		if (crop && path != null) {
			startCrop(Uri.fromFile(new File(path)), aspectX, aspectY);
		}
		return path;
	}

	/**
	 * 同上，crop 为 true：拍照或相册的结果会再去裁剪，裁剪（请求码 3）的结果给出裁好的文件路径
	 */
	public String getBitmapFilePath(int requestCode, int resultCode, Intent data, int aspectX, int aspectY) {
		return getBitmapFilePath(requestCode, resultCode, data, true, aspectX, aspectY);
	}

	/**
	 * Each crop replaces cropFile, so only the latest crop's file is reported.
	 */
	private void startCrop(Uri uri, int aspectX, int aspectY) {
		cropFile = newImageFile();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("scale", true);
		// return-data false with EXTRA_OUTPUT asks the crop screen to write the image into
		// cropFile instead of returning a bitmap.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * file 地址直接取路径，其它（content 地址）把图片内容复制成 SDPATH 下的新文件
	 */
	private String copyToFile(Uri uri) {
		// A file Uri is used in place with no copy.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// newImageFile only names the file; nothing is created on disk until the FileOutputStream
		// below opens it.
		File file = newImageFile();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			// A provider may return a null stream; that counts as no image.
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			// The image is copied 8 KB at a time until read returns -1.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Both streams are closed here on every path; a failure while closing is only logged
			// and does not change the returned path.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the photo directory if needed and names the file by the current time in milliseconds
	 * with a .JPEG extension.
	 */
	private File newImageFile() {
		File dir = new File(FileUtils.SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, System.currentTimeMillis() + ".JPEG");
	}
}
