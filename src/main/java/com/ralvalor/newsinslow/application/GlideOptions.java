package com.ralvalor.newsinslow.application;

import com.bumptech.glide.request.RequestOptions;

// The app's request options type, in which GlideRequests keeps its defaults. It adds no option:
// apply() and the rest come from RequestOptions.
public final class GlideOptions extends RequestOptions
{
}
