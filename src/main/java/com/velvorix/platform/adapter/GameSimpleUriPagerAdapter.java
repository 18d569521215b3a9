/*
 * Shows a pager of images given as URI strings, building each page once and keeping it in an
 * ImageCache indexed by position. instantiateItem inflates a page on its first visit and starts an
 * asynchronous load through ImageUtil.uriToBitmap. The load's callback posts to the UI thread to
 * store the bitmap and show it. destroyItem only detaches the view, so a revisited page reuses its
 * cached view and image without loading again, and getCache exposes the loaded bitmaps.
 */
package com.velvorix.platform.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvorix.platform.R;
import com.velvorix.support.utils.ImageUtil;

public class GameSimpleUriPagerAdapter extends PagerAdapter {
	private Activity activity;
	private String[] imageUris;
	private ImageCache cache;

	public GameSimpleUriPagerAdapter(Activity activity, String[] imageUris) {
		this.activity = activity;
		this.imageUris = imageUris;
		// The cache is sized to the URI count, so a page position indexes the same slot in all
		// three cache arrays.
		cache = new ImageCache(this.imageUris.length);
	}

	@Override
	public int getCount() {
		return null == this.imageUris ? 0 : this.imageUris.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		if (null != this.cache) {
			// Only a page that has never been built is inflated and loaded.
			if (this.cache.views[position] == null) {
				this.cache.views[position] = View.inflate(this.activity,
						R.layout.velvorix_agp_image_pager_item, null);
				this.cache.imageViews[position] = (ImageView) this.cache.views[position]
						.findViewById(R.id.iv_image_pager_item);
				ImageUtil.uriToBitmap(this.imageUris[position],
						new ImageUtil.OnLoadImageCallback() {
							@Override
							public void onLoaded(final Bitmap bitmap) {
								// The bitmap store and setImageBitmap are posted with
								// runOnUiThread, so the view is updated on the main thread
								// wherever the callback runs.
								GameSimpleUriPagerAdapter.this.activity
										.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												cache.bitmaps[position] = bitmap;
												cache.imageViews[position]
														.setImageBitmap(bitmap);
											}
										});
							}
						});
			}
		}
		container.addView(this.cache.views[position]);
		return this.cache.views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	public ImageCache getCache() {
		return this.cache;
	}

	/**
	 * Parallel arrays per position: the page root, its image view, and the bitmap, which stays
	 * null until that page's load callback has run.
	 */
	public class ImageCache {
		View[] views;
		ImageView[] imageViews;
		Bitmap[] bitmaps;

		public ImageCache(int count) {
			this.views = new View[count];
			this.imageViews = new ImageView[count];
			this.bitmaps = new Bitmap[count];
		}

		public Bitmap[] getBitmaps() {
			return this.bitmaps;
		}
	}
}
