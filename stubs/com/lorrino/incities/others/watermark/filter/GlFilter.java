/*
 * Stand-in for the mp4composer library's GlFilter
 * (com.lorrino.incities.others.watermark.filter.GlFilter), missing from the sources. The real one
 * draws video frames through OpenGL shaders; the stand-in Mp4Composer does not re-encode video,
 * so this only keeps the shaders it is given and has nothing to release.
 */
package com.lorrino.incities.others.watermark.filter;

public class GlFilter {
    private final String vertexShaderSource;
    private final String fragmentShaderSource;

    public GlFilter() {
        this(null, null);
    }

    public GlFilter(String vertexShaderSource, String fragmentShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
    }

    public void release() {
    }
}
