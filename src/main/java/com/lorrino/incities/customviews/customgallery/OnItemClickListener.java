/*
 * Callback for a tapped grid tile and its adapter position.
 */
package com.lorrino.incities.customviews.customgallery;

import android.view.View;

public interface OnItemClickListener {
  void onItemClick(View view, int position);
}
