/*
 * Process-wide cache of sticker icon bitmaps keyed by asset path and bounded by total bytes. A hit
 * on a live bitmap answers at once; a miss decodes the asset on a two-thread pool, caches it, and
 * posts it back through a Handler to the calling thread. clear shuts the pool down and empties the
 * cache, and the pool is rebuilt on the next miss.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class StickerBitmapPool {

	private static StickerBitmapPool pool;
	private final LruCache<String, Bitmap> cache;
	private ExecutorService mImageThreadPool = null;
	private static boolean isUpdate;

	private StickerBitmapPool() {

		long maxMemory = Runtime.getRuntime().maxMemory();
		// an eighth of the heap, in bytes
		int mCacheSize = (int) (maxMemory / 8);
		cache = new LruCache<String, Bitmap>(mCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				// Only evictions, including those from evictAll in clear, recycle the bitmap;
				// remove and replacement leave it alone.
				if (evicted && oldValue != null && !oldValue.isRecycled()) {
					oldValue.recycle();
				}
			}
		};
	}

	public static StickerBitmapPool getInstance() {
		if (pool == null) {
			pool = new StickerBitmapPool();
		}
		isUpdate = true;
		return pool;
	}

	public synchronized void getIconBitmap(final Context context, final String iconPath, final OnBitmapOperationListener listener) {
		// The no-argument Handler binds to the calling thread's Looper, so the listener runs on
		// that thread after a background decode.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bitmap bitmap = (Bitmap) msg.obj;
				listener.operation(bitmap);
			}
		};
		Bitmap cacheBitmap;
		if ((cacheBitmap = cache.get(iconPath)) == null || cacheBitmap.isRecycled()) {
			getThreadPool().execute(new Runnable() {

				@Override
				public void run() {

					// A null or recycled result is not cached but is still sent to the listener.
					Bitmap bitmap = Utility.getImageFromAssetsFile(context.getResources(), iconPath, 2);
					if (bitmap != null && !bitmap.isRecycled()) {
						synchronized (cache) {
							cache.put(iconPath, bitmap);
						}
					}
					Message msg = handler.obtainMessage();
					msg.obj = bitmap;
					handler.sendMessage(msg);

				}

			});
		} else {
			if (listener != null) {
				listener.operation(cacheBitmap);
			}
		}
	}

	private ExecutorService getThreadPool() {
		if (mImageThreadPool == null) {
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					mImageThreadPool = Executors.newFixedThreadPool(2);
				}
			}
		}
		return mImageThreadPool;
	}

	public interface OnBitmapOperationListener {
		void operation(Bitmap bitmap);
	}

	public void clear() {
		if (mImageThreadPool != null) {
			mImageThreadPool.shutdown();
			mImageThreadPool = null;
		}
		synchronized (cache) {
			cache.evictAll();
		}
	}

	public boolean removeCache(String reqUrl) {
		// This get also marks the entry as recently used before it is removed.
		if (cache.get(reqUrl) == null) {
			return false;
		}
		synchronized (cache) {
			cache.remove(reqUrl);
		}
		return true;
	}
}
