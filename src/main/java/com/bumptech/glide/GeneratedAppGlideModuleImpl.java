package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.ralvalor.newsinslow.application.GlideRequests;
import com.ralvalor.newsinslow.application.NisGlideModule;

import java.util.Collections;
import java.util.Set;

// What Glide's annotation processor would generate for NisGlideModule; no processor runs in this
// build. Glide looks this class up by name (hence its package, where GeneratedAppGlideModule is
// package-private) and builds its request managers with the factory below, so they are
// GlideRequests.
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule
{
	private final NisGlideModule appGlideModule = new NisGlideModule();

	public GeneratedAppGlideModuleImpl(Context context)
	{
	}

	@Override
	public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder)
	{
		appGlideModule.applyOptions(context, builder);
	}

	@Override
	public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry)
	{
		appGlideModule.registerComponents(context, glide, registry);
	}

	@Override
	public boolean isManifestParsingEnabled()
	{
		return appGlideModule.isManifestParsingEnabled();
	}

	@NonNull
	@Override
	Set<Class<?>> getExcludedModuleClasses()
	{
		return Collections.emptySet();
	}

	@NonNull
	@Override
	RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory()
	{
		return new RequestManagerRetriever.RequestManagerFactory()
		{
			@NonNull
			@Override
			public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
			                            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context)
			{
				return new GlideRequests(glide, lifecycle, treeNode, context);
			}
		};
	}
}
