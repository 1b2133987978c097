/*
 * Map screen that makes sure the application's map manager exists, then shows a clickable map at
 * zoom 15. The map is centred on coordinates from the launching intent, or on a default point, and
 * a view listener is registered. Every lifecycle callback is forwarded to the MapView, so the map
 * pauses, resumes, saves, restores and is released along with the activity.
 */
package com.rallerel.blued.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;

import unnamed.BaseMapViewListener;
import unnamed.MapKeyListener;

public class BaseMapDemo extends Activity
{
  private MapController mapController = null;
  MKMapViewListener mapViewListener = null;
  private MapView mapView = null;
  
  public static MapController getMapController(BaseMapDemo activity)
  {
    return activity.mapController;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    BluedApplication app = (BluedApplication)getApplication();
    // If the application holds no manager, one is created here with the application context and a
    // key listener.
    if (app.mapManager == null)
    {
      app.mapManager = new BMapManager(getApplicationContext());
      app.mapManager.init(new MapKeyListener());
    }
    setContentView(R.layout.activity_base_map);
    this.mapView = ((MapView)findViewById(R.id.bmapView));
    this.mapController = this.mapView.getController();
    this.mapController.enableClick(true);
    this.mapController.setZoom(15.0F);
    Intent intent = getIntent();
    // Both extras must be present; if only one is given, the default center is used.
    if ((intent.hasExtra("x")) && (intent.hasExtra("y")))
    {
      Bundle extras = intent.getExtras();
      // GeoPoint takes latitude then longitude in microdegrees, so y is passed first and x second.
      this.mapController.setCenter(new GeoPoint(extras.getInt("y"), extras.getInt("x")));
    }
    else
    {
      // Default center when no coordinates are passed
      this.mapController.setCenter(new GeoPoint(39945000, 116404000));
    }
    this.mapViewListener = new BaseMapViewListener(this);
    this.mapView.regMapViewListener(BluedApplication.getInstance().mapManager, this.mapViewListener);
  }
  
  @Override
  protected void onDestroy()
  {
    // The MapView is destroyed before the activity's own teardown.
    this.mapView.destroy();
    super.onDestroy();
  }
  
  @Override
  protected void onPause()
  {
    this.mapView.onPause();
    super.onPause();
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    this.mapView.onRestoreInstanceState(savedInstanceState);
  }
  
  @Override
  protected void onResume()
  {
    this.mapView.onResume();
    super.onResume();
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    this.mapView.onSaveInstanceState(outState);
  }
}
