package app.core;

import com.squareup.picasso.y_2;

/**
 * Holds the network client handed in; the adapter adds no behaviour of its own.
 */
public final class ImageLoaderAdapter implements y_2 {
	public final network.NetworkClient cache;

	public ImageLoaderAdapter(network.NetworkClient cache) {
		this.cache = cache;
	}
}
