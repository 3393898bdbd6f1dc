package com.lorrino.incities.others.watermark;

/**
 * Clockwise rotation of a video, in the steps the container metadata allows.
 */
public enum Rotation {
  NORMAL(0),
  ROTATION_90(90),
  ROTATION_180(180),
  ROTATION_270(270);

  private final int rotation;

  Rotation(int rotation) {
    this.rotation = rotation;
  }

  public int getRotation() {
    return rotation;
  }

  /**
   * Degrees are taken modulo 360, so 450 gives ROTATION_90 and -90 gives ROTATION_270. A value
   * that is not a multiple of 90 gives NORMAL.
   */
  public static Rotation fromInt(int rotate) {
    int normalized = ((rotate % 360) + 360) % 360;
    for (Rotation rotation : Rotation.values()) {
      if (normalized == rotation.getRotation()) {
        return rotation;
      }
    }
    return NORMAL;
  }
}
