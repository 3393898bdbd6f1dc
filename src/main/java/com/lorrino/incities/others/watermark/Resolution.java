package com.lorrino.incities.others.watermark;

/**
 * Width and height of a video frame in pixels, handed to filters through
 * IResolutionFilter.setResolution.
 */
public class Resolution {
  private final float width;
  private final float height;

  public Resolution(float width, float height) {
    this.width = width;
    this.height = height;
  }

  public float width() {
    return width;
  }

  public float height() {
    return height;
  }
}
