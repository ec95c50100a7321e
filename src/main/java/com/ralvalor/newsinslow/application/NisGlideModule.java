/*
 * Subclasses AppGlideModule without overrides, so Glide runs with its default configuration.
 */
package com.ralvalor.newsinslow.application;

import com.bumptech.glide.module.AppGlideModule;

public final class NisGlideModule extends AppGlideModule
{
}
