package com.zalrito.feature.ad.plugin;

public final class R {}
