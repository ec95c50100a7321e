/*
 * Wraps Glide's RequestBuilder so that every chained option, transform and load call returns
 * GlideRequest instead of the base builder type, letting callers keep the app's request type
 * through a whole chain. Each override calls the superclass method and casts its result. The cast
 * holds only while that method returns this builder or a clone of it, since both keep the runtime
 * class GlideRequest. Builders are created by GlideRequests.as, and getDownloadOnlyRequest makes
 * the File-typed copy used for download-only loads.
 */
package com.ralvalor.newsinslow.application;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

// Request builder that returns GlideRequest from every chained call.
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{
	/**
	 * Copy constructor that builds a request for a new transcode class, starting from the settings
	 * of other; getDownloadOnlyRequest uses it to turn this builder into a File request.
	 */
	GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other)
	{
		super(transcodeClass, other);
	}

	/**
	 * Creates a fresh builder tied to a request manager; in this document GlideRequests.as is the
	 * caller, passing the class the request should produce, such as Bitmap or Drawable.
	 */
	GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context)
	{
		super(glide, requestManager, transcodeClass, context);
	}

	/**
	 * Overridden so that a download-only request derived from this builder is still a
	 * GlideRequest, which matches the GlideRequest<File> results handed out by GlideRequests.
	 */
	@Override
	protected GlideRequest<File> getDownloadOnlyRequest()
	{
		// No cast is needed here because apply is overridden below to return GlideRequest;
		// DOWNLOAD_ONLY_OPTIONS is inherited from RequestBuilder.
		return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
	}

	/**
	 * Glide accepts multipliers from 0 to 1 and throws outside that range; 0.5 loads the image at
	 * half the size of the target.
	 */
	@Override
	public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier)
	{
		return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
	}

	@Override
	public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag)
	{
		return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
	}

	@Override
	public GlideRequest<TranscodeType> useAnimationPool(boolean flag)
	{
		return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
	}

	@Override
	public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag)
	{
		return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
	}

	@Override
	public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy)
	{
		return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
	}

	@Override
	public GlideRequest<TranscodeType> priority(Priority priority)
	{
		return (GlideRequest<TranscodeType>) super.priority(priority);
	}

	@Override
	public GlideRequest<TranscodeType> placeholder(Drawable drawable)
	{
		return (GlideRequest<TranscodeType>) super.placeholder(drawable);
	}

	@Override
	public GlideRequest<TranscodeType> placeholder(int resourceId)
	{
		return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
	}

	@Override
	public GlideRequest<TranscodeType> fallback(Drawable drawable)
	{
		return (GlideRequest<TranscodeType>) super.fallback(drawable);
	}

	@Override
	public GlideRequest<TranscodeType> fallback(int resourceId)
	{
		return (GlideRequest<TranscodeType>) super.fallback(resourceId);
	}

	@Override
	public GlideRequest<TranscodeType> error(Drawable drawable)
	{
		return (GlideRequest<TranscodeType>) super.error(drawable);
	}

	@Override
	public GlideRequest<TranscodeType> error(int resourceId)
	{
		return (GlideRequest<TranscodeType>) super.error(resourceId);
	}

	@Override
	public GlideRequest<TranscodeType> theme(Resources.Theme theme)
	{
		return (GlideRequest<TranscodeType>) super.theme(theme);
	}

	@Override
	public GlideRequest<TranscodeType> skipMemoryCache(boolean skip)
	{
		return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
	}

	/**
	 * Fixes the decoded size in pixels instead of taking it from the target, so override(300, 200)
	 * decodes to fit 300 by 200.
	 */
	@Override
	public GlideRequest<TranscodeType> override(int width, int height)
	{
		return (GlideRequest<TranscodeType>) super.override(width, height);
	}

	/**
	 * Square shorthand: override(200) behaves like override(200, 200).
	 */
	@Override
	public GlideRequest<TranscodeType> override(int size)
	{
		return (GlideRequest<TranscodeType>) super.override(size);
	}

	@Override
	public GlideRequest<TranscodeType> signature(Key key)
	{
		return (GlideRequest<TranscodeType>) super.signature(key);
	}

	@Override
	public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y value)
	{
		return (GlideRequest<TranscodeType>) super.set(option, value);
	}

	@Override
	public GlideRequest<TranscodeType> decode(Class<?> resourceClass)
	{
		return (GlideRequest<TranscodeType>) super.decode(resourceClass);
	}

	@Override
	public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat format)
	{
		return (GlideRequest<TranscodeType>) super.encodeFormat(format);
	}

	/**
	 * Quality from 0 to 100 for bitmaps re-encoded into the cache, used together with the format
	 * chosen by encodeFormat.
	 */
	@Override
	public GlideRequest<TranscodeType> encodeQuality(int quality)
	{
		return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
	}

	/**
	 * Time, in microseconds, of the video frame to decode, so 2000000 picks the frame at two
	 * seconds.
	 */
	@Override
	public GlideRequest<TranscodeType> frame(long frameTimeMicros)
	{
		return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
	}

	@Override
	public GlideRequest<TranscodeType> format(DecodeFormat format)
	{
		return (GlideRequest<TranscodeType>) super.format(format);
	}

	@Override
	public GlideRequest<TranscodeType> disallowHardwareConfig()
	{
		return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
	}

	@Override
	public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy)
	{
		return (GlideRequest<TranscodeType>) super.downsample(strategy);
	}

	/**
	 * Value is in milliseconds, so 5000 lets a network fetch run for five seconds before it fails.
	 */
	@Override
	public GlideRequest<TranscodeType> timeout(int timeoutMs)
	{
		return (GlideRequest<TranscodeType>) super.timeout(timeoutMs);
	}

	@Override
	public GlideRequest<TranscodeType> optionalCenterCrop()
	{
		return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
	}

	@Override
	public GlideRequest<TranscodeType> centerCrop()
	{
		return (GlideRequest<TranscodeType>) super.centerCrop();
	}

	@Override
	public GlideRequest<TranscodeType> optionalFitCenter()
	{
		return (GlideRequest<TranscodeType>) super.optionalFitCenter();
	}

	@Override
	public GlideRequest<TranscodeType> fitCenter()
	{
		return (GlideRequest<TranscodeType>) super.fitCenter();
	}

	@Override
	public GlideRequest<TranscodeType> optionalCenterInside()
	{
		return (GlideRequest<TranscodeType>) super.optionalCenterInside();
	}

	@Override
	public GlideRequest<TranscodeType> centerInside()
	{
		return (GlideRequest<TranscodeType>) super.centerInside();
	}

	@Override
	public GlideRequest<TranscodeType> optionalCircleCrop()
	{
		return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
	}

	@Override
	public GlideRequest<TranscodeType> circleCrop()
	{
		return (GlideRequest<TranscodeType>) super.circleCrop();
	}

	@Override
	public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation)
	{
		return (GlideRequest<TranscodeType>) super.transform(transformation);
	}

	/**
	 * Applies the transformations in the given order, each one working on the result of the one
	 * before it.
	 */
	@Override
	public GlideRequest<TranscodeType> transform(Transformation<Bitmap>... transformations)
	{
		return (GlideRequest<TranscodeType>) super.transform(transformations);
	}

	@Override
	@Deprecated
	public GlideRequest<TranscodeType> transforms(Transformation<Bitmap>... transformations)
	{
		return (GlideRequest<TranscodeType>) super.transforms(transformations);
	}

	@Override
	public GlideRequest<TranscodeType> optionalTransform(Transformation<Bitmap> transformation)
	{
		return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
	}

	@Override
	public <Y> GlideRequest<TranscodeType> optionalTransform(Class<Y> resourceClass, Transformation<Y> transformation)
	{
		return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
	}

	@Override
	public <Y> GlideRequest<TranscodeType> transform(Class<Y> resourceClass, Transformation<Y> transformation)
	{
		return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
	}

	@Override
	public GlideRequest<TranscodeType> dontTransform()
	{
		return (GlideRequest<TranscodeType>) super.dontTransform();
	}

	@Override
	public GlideRequest<TranscodeType> dontAnimate()
	{
		return (GlideRequest<TranscodeType>) super.dontAnimate();
	}

	/**
	 * Merges the given options into this builder; getDownloadOnlyRequest depends on this override
	 * returning GlideRequest.
	 */
	@Override
	public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> options)
	{
		return (GlideRequest<TranscodeType>) super.apply(options);
	}

	@Override
	public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> options)
	{
		return (GlideRequest<TranscodeType>) super.transition(options);
	}

	/**
	 * Replaces any listeners already set with this one, whereas addListener below adds to the
	 * existing ones.
	 */
	@Override
	public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> listener)
	{
		return (GlideRequest<TranscodeType>) super.listener(listener);
	}

	@Override
	public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> listener)
	{
		return (GlideRequest<TranscodeType>) super.addListener(listener);
	}

	@Override
	public GlideRequest<TranscodeType> error(RequestBuilder<TranscodeType> errorBuilder)
	{
		return (GlideRequest<TranscodeType>) super.error(errorBuilder);
	}

	/**
	 * Runs thumbnailRequest alongside the main load and shows its result until the full image
	 * arrives.
	 */
	@Override
	public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest)
	{
		return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
	}

	@Override
	@SafeVarargs
	public final GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType>... thumbnails)
	{
		return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
	}

	/**
	 * Loads the same model at a fraction of the full size as a thumbnail; for example, 0.1 gives a
	 * tenth of the size.
	 */
	@Override
	public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier)
	{
		return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
	}

	/**
	 * Catch-all for models that have no typed overload; the overloads below give the compiler a
	 * more specific match for common model types.
	 */
	@Override
	public GlideRequest<TranscodeType> load(Object o)
	{
		return (GlideRequest<TranscodeType>) super.load(o);
	}

	@Override
	public GlideRequest<TranscodeType> load(Bitmap bitmap)
	{
		return (GlideRequest<TranscodeType>) super.load(bitmap);
	}

	@Override
	public GlideRequest<TranscodeType> load(Drawable drawable)
	{
		return (GlideRequest<TranscodeType>) super.load(drawable);
	}

	@Override
	public GlideRequest<TranscodeType> load(String string)
	{
		return (GlideRequest<TranscodeType>) super.load(string);
	}

	@Override
	public GlideRequest<TranscodeType> load(Uri uri)
	{
		return (GlideRequest<TranscodeType>) super.load(uri);
	}

	@Override
	public GlideRequest<TranscodeType> load(File file)
	{
		return (GlideRequest<TranscodeType>) super.load(file);
	}

	@Override
	public GlideRequest<TranscodeType> load(Integer resourceId)
	{
		return (GlideRequest<TranscodeType>) super.load(resourceId);
	}

	@Override
	@Deprecated
	public GlideRequest<TranscodeType> load(URL url)
	{
		return (GlideRequest<TranscodeType>) super.load(url);
	}

	@Override
	public GlideRequest<TranscodeType> load(byte[] bytes)
	{
		return (GlideRequest<TranscodeType>) super.load(bytes);
	}

	/**
	 * Copies the builder so that later changes to the copy leave this one untouched; super.clone
	 * keeps the runtime class, so the cast holds.
	 */
	@Override
	public GlideRequest<TranscodeType> clone()
	{
		return (GlideRequest<TranscodeType>) super.clone();
	}
}
