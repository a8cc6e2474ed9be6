package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.application.pwa.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target for a notification's big view: the loaded bitmap goes into its image view and the
 * notification is posted again.
 */
public final class ImageLoaderAdapter implements Target {
	public final network.NetworkClient cache;

	public ImageLoaderAdapter(network.NetworkClient cache) {
		this.cache = cache;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		cache.getRemoteViews().setImageViewBitmap(R.id.image, bitmap);
		cache.update();
	}

	@Override
	public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {}
}
