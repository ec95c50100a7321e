/*
 * Hands out GlideRequest builders in place of Glide's base RequestBuilder, so every request
 * started from this manager keeps the app's builder type. The as method creates the builders, and
 * the as*, load and download overrides cast whatever the superclass returns. Those casts hold
 * while the inherited methods build their requests through as. Default options go through
 * setRequestOptions, which converts them to GlideOptions before the superclass stores them.
 */
package com.ralvalor.newsinslow.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

// Request manager that hands out GlideRequest builders and uses GlideOptions
// for its request options.
//
// When changing the version of Glide, make sure to check for new methods at:
//    https://github.com/bumptech/glide/tree/master/library/src/main/java/com/bumptech/glide.
//    (Looking for methods with return type @NonNull.)
//
public class GlideRequests extends RequestManager
{

	public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
	                     @NonNull RequestManagerTreeNode treeNode, @NonNull Context context)
	{
		super(glide, lifecycle, treeNode, context);
	}

	/**
	 * Factory for the builders, passing resourceClass through so that asBitmap gives a
	 * GlideRequest<Bitmap> and load gives a GlideRequest<Drawable>; the casts below rely on this.
	 */
	@NonNull
	@Override
	public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass)
	{
		return new GlideRequest<>(glide, this, resourceClass, context);
	}

	/**
	 * Merges requestOptions into the current defaults, whereas setDefaultRequestOptions below
	 * replaces them; both stay synchronized like the methods they override.
	 */
	@NonNull
	@Override
	public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions)
	{
		return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
	}

	@NonNull
	@Override
	public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions)
	{
		return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
	}

	@NonNull
	@Override
	public GlideRequests addDefaultRequestListener(@NonNull RequestListener<Object> requestListener)
	{
		return (GlideRequests) super.addDefaultRequestListener(requestListener);
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<Bitmap> asBitmap()
	{
		return (GlideRequest<Bitmap>) super.asBitmap();
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<GifDrawable> asGif()
	{
		return (GlideRequest<GifDrawable>) super.asGif();
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<Drawable> asDrawable()
	{
		return (GlideRequest<Drawable>) super.asDrawable();
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<Drawable> load(@Nullable Bitmap bitmap)
	{
		return (GlideRequest<Drawable>) super.load(bitmap);
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<Drawable> load(@Nullable Drawable drawable)
	{
		return (GlideRequest<Drawable>) super.load(drawable);
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<Drawable> load(@Nullable String string)
	{
		return (GlideRequest<Drawable>) super.load(string);
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<Drawable> load(@Nullable Uri uri)
	{
		return (GlideRequest<Drawable>) super.load(uri);
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<Drawable> load(@Nullable File file)
	{
		return (GlideRequest<Drawable>) super.load(file);
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer integer)
	{
		return (GlideRequest<Drawable>) super.load(integer);
	}

	@NonNull
	@CheckResult
	@Deprecated
	@Override
	public GlideRequest<Drawable> load(@Nullable URL url)
	{
		return (GlideRequest<Drawable>) super.load(url);
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<Drawable> load(@Nullable byte[] bytes)
	{
		return (GlideRequest<Drawable>) super.load(bytes);
	}

	/**
	 * Starts a Drawable request for any model; the typed overloads above are chosen when the
	 * argument's static type matches one of them.
	 */
	@NonNull
	@CheckResult
	@Override
	public GlideRequest<Drawable> load(@Nullable Object o)
	{
		return (GlideRequest<Drawable>) super.load(o);
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<File> downloadOnly()
	{
		return (GlideRequest<File>) super.downloadOnly();
	}

	/**
	 * Returns a File request for o, so the result is the cached file rather than a decoded image.
	 */
	@NonNull
	@CheckResult
	@Override
	public GlideRequest<File> download(Object o)
	{
		return (GlideRequest<File>) super.download(o);
	}

	@NonNull
	@CheckResult
	@Override
	public GlideRequest<File> asFile()
	{
		return (GlideRequest<File>) super.asFile();
	}

	/**
	 * Stores the defaults as GlideOptions. An instance of GlideOptions passes through unchanged,
	 * while any other RequestOptions is applied onto a new GlideOptions, so the caller's object is
	 * not modified.
	 */
	@Override
	protected void setRequestOptions(@NonNull RequestOptions requestOptions)
	{
		if (requestOptions instanceof GlideOptions)
			super.setRequestOptions(requestOptions);
		else super.setRequestOptions(new GlideOptions().apply(requestOptions));
	}
}
