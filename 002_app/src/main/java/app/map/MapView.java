/*
 * Holds a center latitude and longitude and a set of MapLayer children, and pushes the center into
 * each layer so the layer can lay out its contents. Each layer is kept in two places. The layers
 * Vector is in insertion order and is used for iteration. The child list is ordered by priority
 * and is used for drawing and pointer hits. Event 8 gives every layer the inner bounds and
 * refreshes it, and setCenter clamps the center and refreshes all layers. Pointer presses go to
 * the highest-priority layer that accepts the hit. A key event with code 1 chooses the active
 * layer, and later key events go to that same layer until the next code-1 event.
 */
package app.map;

import java.util.Enumeration;
import java.util.Vector;

public class MapView
    extends Widget {
  /**
   * Center of the view. When both values are 0, handleEvent and refreshLayers treat the center as
   * unset and do not refresh any markers.
   */
  private double longitude, latitude;
  private MapBounds mapBounds;
  /**
   * Kept in insertion order, unlike the children. getLayers, and through it refreshes and the
   * key-priority scan in handleKey, visits layers in the order they were added.
   */
  private Vector layers = new Vector();
  private MapLayer activeLayer;

  // helpers for pointer selection handling
  private int pointerStartX, pointerStartY;
  /**
   * Time of the last counted click and the running count. handlePointer uses them to report double
   * and multiple clicks.
   */
  private long lastClickTime;
  private int clickCount;

  public MapView() {
    setFocusable(true);
  }

  /**
   * Scans children from the last one backwards and inserts after the first layer found whose
   * priority is less than or equal to the new one. Equal priorities therefore keep their insertion
   * order. Example: child priorities [0,1,1] with a new priority of 1 give index 3, and a new
   * priority of 0 stops at i=0 and gives index 1. If no layer qualifies, the new layer goes first.
   * Non-layer children are skipped.
   */
  public void addLayer(MapLayer layer) {
    // keep the child layers ordered by priority
    int index = 0;
    if (getChildCount() > 0) {
      for (int i = getChildCount() - 1; i >= 0; i--) {
        Widget child = getChild(i);
        if (child instanceof MapLayer) {
          MapLayer childLayer = (MapLayer) child;
          if (layer.getPriority() >= childLayer.getPriority()) {
            index = i + 1;
            break;
          }
        }
      }
    }
    // Set before insertion and relayout, because a layer reads this view's size through getMapView
    // when it refreshes.
    layer.setMapView(this);
    layers.addElement(layer);
    insertChild(layer, index);
    relayout();
  }

  public Enumeration getLayers() {
    return layers.elements();
  }

  public void handleEvent(int eventType, Object value) {
    // Every layer receives the same full inner rectangle, so all layers overlap exactly. Nothing
    // happens while either side is zero.
    if (eventType == 8) {
      Rectangle inbounds = getInnerBounds();
      int x = inbounds.getX();
      int y = inbounds.getY();
      int w = inbounds.getWidth();
      int h = inbounds.getHeight();
      if ((w > 0) && (h > 0)) {
        Enumeration e = getLayers();
        while (e.hasMoreElements()) {
          MapLayer layer = (MapLayer) e.nextElement();
          layer.setBounds(x, y, w, h);
          if ( (latitude != 0) || (longitude != 0)) {
            layer.refreshMarkers(latitude, longitude);
          }
        }
      }
    }
  }

  private ViewBounds lockBounds;

  public void setLockBounds(ViewBounds lockBounds) {
    this.lockBounds = lockBounds;
  }

  /**
   * Clamps to lockBounds first and to mapBounds second, so mapBounds wins where the two disagree.
   * Example: latitude 50 with a lock maximum of 40 and a map maximum of 35 becomes 40 and then 35.
   */
  public void setCenter(double latitude, double longitude) {
    if (lockBounds != null) {
      latitude = Math.min(latitude, lockBounds.getMaxLatitude());
      longitude = Math.max(longitude, lockBounds.getMinLongitude());
      latitude = Math.max(latitude, lockBounds.getMinLatitude());
      longitude = Math.min(longitude, lockBounds.getMaxLongitude());
    }
    if (mapBounds != null) {
      latitude = Math.max(latitude, mapBounds.getMinLatitude());
      longitude = Math.max(longitude, mapBounds.getMinLongitude());
      latitude = Math.min(latitude, mapBounds.getMaxLatitude());
      longitude = Math.min(longitude, mapBounds.getMaxLongitude());
    }
    this.latitude = latitude;
    this.longitude = longitude;
    refreshLayers();
  }

  public double getLongitude() {
    return longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public void refreshLayers() {
    // Does nothing until the view has a size. Once bounds are set, the event 8 path in handleEvent
    // refreshes each layer.
    if ( (getWidth() <= 0) || (getHeight() <= 0)) {
      return;
    }
    if ( (latitude != 0) || (longitude != 0)) {
      // All layer refreshes share one beginUpdate/endUpdate pair, so they are applied as a single
      // update.
      beginUpdate();
      Enumeration e = getLayers();
      while (e.hasMoreElements()) {
        MapLayer layer = (MapLayer) e.nextElement();
        layer.refreshMarkers(latitude, longitude);
      }
      endUpdate();
    }
  }

  public void processKey(int key, int code, int type, boolean virtual) {
    // Only key 1 with a code of 1 or more reaches forwardKey. Key 3, and key 1 with a smaller
    // code, fall through to the break and are dropped.
    switch (key) {
      case 1:
      case 3:
        if (code >= 1) {
          if (key == 1) {
            switch (code) {
              default:
                forwardKey(key, code);
                break;
            }
          }
        }
        break;
    }
  }

  public void handlePointer(int type, int x, int y, long t,
                            ScreenCanvas.PointerOwner pointerOwner) {
    // Type 4 looks for a layer that claims the point. It tests bounds in this view's coordinates
    // and calls hitTest with layer-local coordinates.
    if (type == 4) {
      pointerStartX = x;
      pointerStartY = y;
      MapLayer hooker = null;
      for (int i = getChildCount() - 1; i >= 0; i--) {
        Widget w = getChild(i);
        if (w instanceof MapLayer) {
          MapLayer layer = (MapLayer) w;
          // Under mirroring, the child's left edge is measured from the right. Example: a view 240
          // wide with a child 100 wide at x 20 gives xx = 240 - 100 - 20 = 120.
          int xx = isMirrored() ? getWidth() - w.getWidth() - w.getX() :
              w.getX();
          int widgetX = x - xx;
          int widgetY = y - w.getY();
          if (w.isVisible() && w.getBounds().contains(x, y) &&
              layer.hitTest(widgetX, widgetY)) {
            // The highest priority wins. On ties, the first match found is kept, and the scan runs
            // from the last child, so that is the later child in the list.
            if (hooker != null) {
              if (layer.getPriority() > hooker.getPriority()) {
                hooker = layer;
              }
            }
            else {
              hooker = layer;
            }
          }
        }
      }
      // When no layer claims the point, every child sees the event, and then this view takes
      // pointer ownership and fires the event itself.
      if (hooker == null) {
        for (int i = 0; i < getChildCount(); i++) {
          Widget w = getChild(i);
          int xx = isMirrored() ? getWidth() - w.getWidth() - w.getX() :
              w.getX();
          w.handlePointer(type, x - xx, y - w.getY(), t, pointerOwner);
        }
        pointerOwner.setOwner(this, x, y);
        firePointerEvent(type, x, y, 0);
      }
      else {
        int xx = isMirrored() ? getWidth() - hooker.getWidth() - hooker.getX() :
            hooker.getX();
        hooker.handlePointer(type, x - xx, y - hooker.getY(), t, pointerOwner);
      }
    }
    else {
      firePointerEvent(type, x, y, 0);
      // A type 5 event inside the bounds counts as a click only if the pointer moved less than 7
      // pixels on each axis since the type 4 start.
      if (type == 5
          && getBounds().containsRelative(x, y)) {
        if (Math.abs(pointerStartX - x) < 7 &&
            Math.abs(pointerStartY - y) < 7) {
          // Clicks no more than 500 ms apart accumulate. Example: clicks at t=1000 and t=1400 give
          // a count of 2, and a click at t=2000 (600 ms later) resets the count to 1.
          if (t - lastClickTime <= 500L) {
            clickCount++;
          }
          else {
            clickCount = 1;
          }
          lastClickTime = t;
          firePointerEvent(6, x, y, clickCount);
        }
      }
    }
  }

  public void handleKey(int eventCode, int keyCode,
                        int gameAction, boolean reserved) {

    if (1 == eventCode) {
      // Starting at -1 means a layer returning -1 from getKeyPriority is never chosen. On equal
      // priorities, the earliest-added visible layer wins.
      int priority = -1;
      activeLayer = null;
      Enumeration e = getLayers();
      while (e.hasMoreElements()) {
        MapLayer layer = (MapLayer) e.nextElement();
        if (layer.isVisible()) {
          int layerHook = layer.getKeyPriority(keyCode, gameAction);
          if (layerHook > priority) {
            priority = layerHook;
            activeLayer = layer;
          }
        }
      }
    }
    // For event codes other than 1, activeLayer is still whatever the last code-1 event selected.
    if (activeLayer != null) {
      activeLayer.handleKey(eventCode, keyCode, gameAction, reserved);
    }
    else {
      processKey(eventCode, keyCode, gameAction, reserved);
    }
  }

  public boolean acceptsGameAction(int eventCode, int gameAction) {
    // Accepts game actions 1, 2, 5, 6 and 8, whatever the event code.
    return gameAction == 2 ||
        gameAction == 5 ||
        gameAction == 1 ||
        gameAction == 6 ||
        gameAction == 8;
  }

  public boolean acceptsDrag(int dragStartPointerX,
                             int dragStartPointerY, int gesture) {
    return true;
  }
}
