/*
 * Stand-in for the mp4composer library's GlOverlayFilter
 * (com.lorrino.incities.others.watermark.filter.GlOverlayFilter), missing from the sources. In the
 * real library each frame is overlaid with what drawCanvas draws; the stand-in Mp4Composer copies
 * the video unchanged, so drawCanvas is not called.
 */
package com.lorrino.incities.others.watermark.filter;

import android.graphics.Canvas;

public abstract class GlOverlayFilter extends GlFilter {
    protected abstract void drawCanvas(Canvas canvas);
}
