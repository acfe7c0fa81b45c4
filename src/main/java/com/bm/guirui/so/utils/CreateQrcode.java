/*
 * Encodes text as a QR code bitmap with zxing and can paint the app icon over its centre. The
 * encoder returns a bit matrix; each set module becomes a black pixel and the rest become white,
 * and the icon is drawn onto the finished bitmap.
 */
package com.bm.guirui.so.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.bm.guirui.so.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片（zxing 编码）
 */
public class CreateQrcode {

	/**
	 * 把 content 编成 size x size 像素的黑白二维码，中间画上 logoSize x logoSize 的应用图标
	 * （用最高纠错级别，图标遮住的部分仍可识别）。logoSize 为 0 时不画图标。
	 *
	 * @return 二维码图片；content 无法编码时返回 null
	 */
	public static Bitmap CreateQrCode(Context context, int size, int logoSize, String content) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets Chinese text encode. Level H recovers roughly 30% damaged modules, which is
		// what lets the icon cover the centre. Margin 1 keeps a one-module quiet zone instead of
		// the writer's wider default.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			// The writer scales the code up to the requested size, but a dense code can come out
			// larger than size.
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// Width and height are read back from the matrix, so the pixel array always fits what was
		// encoded.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major layout: with width 200, module (3, 2) goes to index 2 * 200 + 3 = 403.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		// Any logoSize of zero or less skips the icon.
		if (logoSize > 0) {
			Drawable logo = context.getResources().getDrawable(R.drawable.ic_launcher, null);
			// Centred: with size 400 and logoSize 80, left and top are (400 - 80) / 2 = 160, so
			// the icon covers 160 to 240 on both axes.
			int left = (width - logoSize) / 2;
			int top = (height - logoSize) / 2;
			logo.setBounds(left, top, left + logoSize, top + logoSize);
			// The throwaway Canvas draws straight into the returned bitmap.
			logo.draw(new Canvas(bitmap));
		}
		return bitmap;
	}
}
