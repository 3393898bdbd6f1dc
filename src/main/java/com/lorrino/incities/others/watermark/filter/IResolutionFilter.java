/*
 * Contract for filters that accept a Resolution through setResolution.
 */
package com.lorrino.incities.others.watermark.filter;

import com.lorrino.incities.others.watermark.Resolution;

public interface IResolutionFilter {
  void setResolution(Resolution resolution);
}
