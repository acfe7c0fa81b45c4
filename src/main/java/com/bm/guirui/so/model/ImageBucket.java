/*
 * A group of images with its name, count and list, exposed as public fields; nothing here keeps
 * count equal to imageList's size.
 */
package com.bm.guirui.so.model;

import java.util.List;

public class ImageBucket {

	/** 图片路径(bucketId) */
	public String bucketName;
	/** 图片数目 */
	public int count = 0;
	/** 图片集合 */
	public List<ImageItem> imageList;
}
