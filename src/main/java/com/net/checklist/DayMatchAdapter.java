/*
 * Supplies the day-match grid from a list of maps keyed "title", "time", "applynum" and "state".
 * getView inflates a grid item or reuses the recycled one, looks up its child views again on every
 * call and keeps them in a fresh GridItemHolder as the view tag. It then scales margins and sizes
 * by AppConfig.scaleX and scaleY, sets the texts and their pixel sizes, and shows the state icon
 * only for state "2". updateList replaces the data; getCount drives how many items the grid
 * requests.
 */
package com.net.checklist;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateria.util.AppConfig;
import com.drateria.util.Logger;

import java.util.List;
import java.util.Map;

import cyberix.desk.R;

public final class DayMatchAdapter extends BaseAdapter
{
  private Context context;
  private List items;
  
  public DayMatchAdapter(Context context, List list)
  {
    this.context = context;
    items = list;
  }
  
  /**
   * The adapter owns the list it holds: the previously supplied list is cleared before being
   * replaced, so a caller still holding it sees it emptied. This method does not notify the grid
   * of the change.
   */
  public final void updateList(List list)
  {
    if (null != list) {
      Logger.log("refresh  list.size()=" + list.size());
    }
    // The old list is cleared before the reference is swapped, so the new list takes over as the
    // only live data.
    if (null != items)
    {
      if (!items.isEmpty()) {
        items.clear();
      }
      items = null;
    }
    items = list;
  }
  
  // 返回赛事List的长度
  @Override
  public final int getCount()
  {
    // A null list counts as empty, so the grid draws no items rather than failing.
    if (null == items) {
      return 0;
    } else {
      return items.size();
    }
  }
  
  @Override
  public final Object getItem(int position)
  {
    // No lookup by position is offered; item data is read only inside getView, straight from the
    // list.
    return null;
  }
  
  @Override
  public final long getItemId(int position)
  {
    // Every item reports id 0, so ids cannot tell items apart.
    return 0L;
  }
  
  /**
   * 每次画某个GridView的子项目到屏幕上面的时候，GridView会自动调用此方法；
   * 这个方法返回的View，被用来作为子项目的图形被显示到屏幕上面；
   * position 显示的是第几个子项目（以0开头，从上到下依次递增:0、1、...） 。
   * 参数convertView就是你能够重用的"废弃View"。系统应该是这么理解的：此参数是系统提供给你的，让你重用已经废弃的view，避免重新生成太多view，
   * */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
	// A new holder is built on every call, and the child views are found again in both branches,
	// whether or not convertView is reused.
	GridItemHolder holder;
    if (null == convertView)
    {
      Logger.log("convertView为空");
      holder = new GridItemHolder(this);
      convertView = (RelativeLayout) RelativeLayout.inflate(this.context, R.layout.daymatch_hall_grid_item, null);
      
      // The grid only asks for positions below getCount, so on any call the list is non-empty and
      // the holder fields get filled.
      if ((items != null) && (items.size() > 0)) {
    	  Logger.log("position listItems.size()=" + items.size());
    	  holder.bgImage = (ImageView)convertView.findViewById(R.id.daymatch_grid_item_bg);
    	  holder.titleView = (TextView)convertView.findViewById(R.id.daymatch_grid_item_title);
    	  holder.timeView = (TextView)convertView.findViewById(R.id.daymatch_grid_item_time);
    	  holder.numView = (TextView)convertView.findViewById(R.id.daymatch_grid_item_num);
    	  holder.stateImage = (ImageView)convertView.findViewById(R.id.daymatch_grid_item_state);
    	  // Hidden on every bind so a recycled view from a state-"2" item does not keep its icon;
    	  // it is shown again only by the state check at the end.
    	  holder.stateImage.setVisibility(View.INVISIBLE);
      }
      convertView.setTag(holder);
    }
    else {
    	Logger.log("convertView不为空");
    	holder = new GridItemHolder(this);
      
      if ((items != null) && (items.size() > 0)) {
    	  Logger.log("position listItems.size()=" + items.size());
    	  holder.bgImage = (ImageView)convertView.findViewById(R.id.daymatch_grid_item_bg);
    	  holder.titleView = (TextView)convertView.findViewById(R.id.daymatch_grid_item_title);
      	  holder.timeView = (TextView)convertView.findViewById(R.id.daymatch_grid_item_time);
      	  holder.numView = (TextView)convertView.findViewById(R.id.daymatch_grid_item_num);
      	  holder.stateImage = (ImageView)convertView.findViewById(R.id.daymatch_grid_item_state);
      	  holder.stateImage.setVisibility(View.INVISIBLE);
      }
      
      convertView.setTag(holder);
    }
    
    // 根据分辨率，设置控件的坐标
    final RelativeLayout.LayoutParams bgImageParams = (RelativeLayout.LayoutParams)holder.bgImage.getLayoutParams();
    // Each dimension resource is read in pixels, scaled, and truncated by the int cast; for
    // example, 100 px with scaleX 1.5 gives 150, and 101 px with scaleX 0.5 gives 50.
    int x = (int)(context.getResources().getDimension(R.dimen.daymatch_griditem_bg_left) * AppConfig.scaleX);
    int y = (int)(context.getResources().getDimension(R.dimen.daymatch_griditem_bg_top) * AppConfig.scaleY);
    int width = (int)(context.getResources().getDimension(R.dimen.daymatch_griditem_bg_width) * AppConfig.scaleX);
    int height = (int)(context.getResources().getDimension(R.dimen.daymatch_griditem_bg_height) * AppConfig.scaleY);
    bgImageParams.width = width;
    bgImageParams.height = height;
    bgImageParams.setMargins(x, y, 0, 0);
    
    final RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)holder.titleView.getLayoutParams();
    // The title keeps a left margin of 0; only its top offset scales.
    x = 0;
    y = (int)(context.getResources().getDimension(R.dimen.daymatch_griditem_title_top) * AppConfig.scaleY);
    titleParams.setMargins(x, y, 0, 0);
    
    final RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams)holder.timeView.getLayoutParams();
    x = (int)(context.getResources().getDimension(R.dimen.daymatch_griditem_time_left) * AppConfig.scaleX);
    y = (int)(context.getResources().getDimension(R.dimen.daymatch_griditem_time_top) * AppConfig.scaleY);
    timeParams.setMargins(x, y, 0, 0);
    
    final RelativeLayout.LayoutParams numParams = (RelativeLayout.LayoutParams)holder.numView.getLayoutParams();
    x = (int)(context.getResources().getDimension(R.dimen.daymatch_griditem_num_left) * AppConfig.scaleX);
    y = (int)(context.getResources().getDimension(R.dimen.daymatch_griditem_num_top) * AppConfig.scaleY);
    numParams.setMargins(x, y, 0, 0);
    
    final RelativeLayout.LayoutParams stateImageParams = (RelativeLayout.LayoutParams)holder.stateImage.getLayoutParams();
    x = (int)(context.getResources().getDimension(R.dimen.daymatch_griditem_state_left) * AppConfig.scaleX);
    y = (int)(context.getResources().getDimension(R.dimen.daymatch_griditem_state_top) * AppConfig.scaleY);
    width = (int)(context.getResources().getDimension(R.dimen.daymatch_griditem_state_width) * AppConfig.scaleX);
    height = (int)(context.getResources().getDimension(R.dimen.daymatch_griditem_state_height) * AppConfig.scaleY);
    stateImageParams.width = width;
    stateImageParams.height = height;
    stateImageParams.setMargins(x, y, 0, 0);

    // Each map value is cast to String, so a non-String value throws ClassCastException, while a
    // missing key sets null text.
    holder.titleView.setText((String)((Map) items.get(position)).get("title"));
    holder.timeView.setText((String)((Map) items.get(position)).get("time"));
    holder.numView.setText((String)((Map) items.get(position)).get("applynum"));

	// Exact float match: at scale 1.0 the fixed pixel sizes are used as is (44.5, 32.5, 35.5 px);
	// any other scale takes the density branch.
	if (1.0 == AppConfig.scaleX) {
		holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.scaleX * 44.5F);
		holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.scaleX * 32.5F);
		holder.numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.scaleX * 35.5F);
	} else {
		// Base size times screen density plus 0.5, then times scaleX; for example, density 2 and
		// scaleX 0.8 give (44 × 2 + 0.5) × 0.8 = 70.8 px for the title.
		holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((44.0f * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.scaleX));
		holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((32.0f * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.scaleX));
		holder.numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((35.0f * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.scaleX));
	}
    
    Logger.log("标题："+(String)((Map) items.get(position)).get("title"));
    Logger.log("时间："+(String)((Map) items.get(position)).get("time"));
    Logger.log("报名人数："+(String)((Map) items.get(position)).get("applynum"));
    
    // 状态为"2"时显示状态图标
    Logger.log("position="+position+" state"+((Map) items.get(position)).get("state"));
    // The state is converted to a string and trimmed, so " 2 " also matches; a missing state key
    // throws NullPointerException here.
    if((((Map) items.get(position)).get("state")).toString().trim().compareTo("2")==0){
  	  Logger.log("position="+position+" state"+((Map) items.get(position)).get("state")+"   进来了111");
  	  holder.stateImage.setVisibility(View.VISIBLE);
  	  Logger.log("position="+position+" state"+((Map) items.get(position)).get("state")+"   进来了222");
    }
    // The returned view carries the holder as its tag, for both new and recycled views.
    return convertView;
  }
}
