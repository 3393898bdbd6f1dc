/*
 * Turns each frame into grayscale by passing a pass-through vertex shader and a luminance fragment
 * shader to the GlFilter base, which owns compiling and drawing.
 */
package com.lorrino.incities.others.watermark.filter;

public class GlGrayScaleFilter extends GlFilter {
  private static final String VERTEX_SHADER = "" +
      "uniform mat4 uMVPMatrix;\n" +
      "uniform mat4 uSTMatrix;\n" +
      "attribute vec4 aPosition;\n" +
      "attribute vec4 aTextureCoord;\n" +
      "varying vec2 vTextureCoord;\n" +
      "void main() {\n" +
      "  gl_Position = uMVPMatrix * aPosition;\n" +
      "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
      "}\n";

  private static final String FRAGMENT_SHADER = "" +
      "#extension GL_OES_EGL_image_external : require\n" +
      "precision mediump float;\n" +
      "varying vec2 vTextureCoord;\n" +
      "uniform samplerExternalOES sTexture;\n" +
      "const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);\n" +
      "void main() {\n" +
      "float luminance = dot(texture2D(sTexture, vTextureCoord).rgb, weight);\n" +
      "gl_FragColor = vec4(vec3(luminance), 1.0);\n" +
      "}";

  /**
   * Initializes a gray scale filter.
   */
  public GlGrayScaleFilter() {
    super(VERTEX_SHADER, FRAGMENT_SHADER);
  }
}
