/*
 * Loads, caches and writes bitmaps. loadImage checks ImageCache's soft references by URL, then the
 * cache file. Only if both miss does it start a thread that writes the download to the file with
 * Utils.copyFile, decodes it, stores it in ImageCache and posts the callback to the main looper. A
 * static set of URLs being downloaded is shared by all instances. The remaining helpers read from
 * assets or disk, or compress a bitmap to a file.
 */
package com.normenex.xiamen.tools;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.normenex.xiamen.cache.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

/**
 * 图片的读取、缓存和保存
 */
public class ImageUtil {

	/**
	 * Bound to the main looper, so posted callbacks run on the UI thread whichever thread calls
	 * loadImage.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	// 正在下载的地址，同一地址只下载一次
	private static final HashSet<String> loading = new HashSet<String>();

	public ImageUtil() {
	}

	/**
	 * 网络图片的缓存目录
	 */
	public static String getCacheImgPath() {
		// The trailing slash lets callers append a file name directly.
		return StringValue.DATAPATH + "/images/cache/";
	}

	/**
	 * 先从内存和缓存文件取图片；都没有时返回 null，并在后台下载，保存到 cacheFile 后在主线程回调
	 */
	public Bitmap loadImage(final String cacheFile, final String url, final ImageCallback callback) {
		// A soft reference that the collector has cleared counts as a miss, so the lookup falls
		// through to disk.
		SoftReference<Bitmap> soft = ImageCache.getBitmap(url);
		if (soft != null && soft.get() != null) {
			return soft.get();
		}
		Bitmap bitmap = getImageFromLocal(cacheFile);
		if (bitmap != null) {
			// A disk hit is put back in memory, so the next call returns without decoding.
			ImageCache.putBitmap(url, new SoftReference<Bitmap>(bitmap));
			return bitmap;
		}
		synchronized (loading) {
			// add returns false while the URL is already downloading. That caller gets null and
			// its callback is never run, because only the thread that started the download posts
			// one.
			if (!loading.add(url)) {
				return null;
			}
		}
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					InputStream is = conn.getInputStream();
					File file = new File(cacheFile);
					// copyFile creates the parent directory, writes the whole stream and closes
					// it.
					Utils.copyFile(file.getParent(), file.getName(), is);
					conn.disconnect();
					final Bitmap bitmap = getImageFromLocal(cacheFile);
					// If the file fails to decode, nothing is cached and no callback is posted.
					if (bitmap != null) {
						ImageCache.putBitmap(url, new SoftReference<Bitmap>(bitmap));
						mainHandler.post(new Runnable() {
							public void run() {
								callback.loadImage(bitmap, url);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A failed download deletes any partial file, so a later call will not read it
					// back from disk.
					new File(cacheFile).delete();
				} finally {
					synchronized (loading) {
						// The URL is removed in finally, on success or failure, so a later call
						// can try again.
						loading.remove(url);
					}
				}
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		public void loadImage(Bitmap bitmap, String url);
	}

	/**
	 * 从 assets 读取图片，不存在时返回 null
	 */
	public static Bitmap getImageFromAssetsFile(String fileName, AssetManager am) {
		try {
			InputStream is = am.open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 从本地文件读取图片，不存在时返回 null
	 */
	public static Bitmap getImageFromLocal(String path) {
		// decodeFile also returns null for a file it cannot decode.
		if (!new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static void saveImagePng(String path, Bitmap bitmap) throws IOException {
		saveImage(path, bitmap, Bitmap.CompressFormat.PNG);
	}

	public static void saveImageJpeg(String path, Bitmap bitmap) throws IOException {
		saveImage(path, bitmap, Bitmap.CompressFormat.JPEG);
	}

	private static void saveImage(String path, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
		// assets 中没有图片时不保存
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		// mkdirs creates missing parent folders. Quality 100 is ignored for PNG, and the stream is
		// closed even if compress throws.
		file.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			bitmap.compress(format, 100, fos);
		} finally {
			fos.close();
		}
	}
}
