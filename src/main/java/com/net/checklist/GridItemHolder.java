/*
 * References to one grid item's background, title, time, count and state views, filled and
 * attached as the view tag by DayMatchAdapter.getView.
 */
package com.net.checklist;

import android.widget.ImageView;
import android.widget.TextView;

public final class GridItemHolder
{
  public ImageView bgImage;
  public TextView numView;
  final DayMatchAdapter adapter;
  
  public GridItemHolder(DayMatchAdapter adapter)
  {
    this.adapter = adapter;
  }
  public TextView timeView;
  public TextView titleView;
  public ImageView stateImage;
}
