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
	public final network.NetworkClient notification;

	public ImageLoaderAdapter(network.NetworkClient notification) {
		this.notification = notification;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		notification.getRemoteViews().setImageViewBitmap(R.id.image, bitmap);
		notification.update();
	}

	@Override
	public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {}
}
