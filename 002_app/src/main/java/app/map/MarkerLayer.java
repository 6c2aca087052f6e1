/*
 * Rebuilds its marker widgets on each refresh. It asks the MarkerManager for markers inside the
 * degree box visible around the center, places one MarkerWidget per marker in pixel coordinates,
 * and preselects the marker nearest the center. Each widget reports clicks to the shared
 * selectionListener. The listener moves the selection to the clicked widget and fires an action
 * carrying its Marker. The layer claims game action 8 from MapView only while a marker is
 * selected.
 */
package app.map;

import java.util.Vector;

public class MarkerLayer
    extends MapLayer {
  private MarkerManager markerManager;
  private MapSource mapSource;

  /**
   * At most one widget is selected at a time. The listener and refreshMarkers both clear or
   * replace it, and every refresh resets it to null before the new widgets are built.
   */
  private MarkerWidget selectedMarker;
  private ActionListener selectionListener = new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      if (evt.getSource() instanceof MarkerWidget) {
        if (selectedMarker != null && selectedMarker.isSelected()) {
          selectedMarker.setSelected(false);
        }
        selectedMarker = (MarkerWidget) evt.getSource();
        selectedMarker.setSelected(true);
        fireAction(selectedMarker.getMarker());
      }
    }
  };

  public MarkerLayer(MarkerManager markerManager, MapSource mapSource) {
    this.markerManager = markerManager;
    this.mapSource = mapSource;
    // MapView inserts children by priority and gives pointer hits to the layer with the highest
    // priority.
    setPriority(1);
  }

  public int getKeyPriority(int keyCode, int gameAction) {
    if (gameAction == 8 && selectedMarker != null) {
      // Integer.MAX_VALUE beats every other layer in MapView.handleKey, so this layer gets game
      // action 8 while a marker is selected.
      return Integer.MAX_VALUE;
    }
    else {
      return -1;
    }
  }

  public void refreshMarkers(double latitude, double longitude) {
    int mapW = getMapView().getWidth();
    int mapH = getMapView().getHeight();
    // number of degrees visible on the screen
    double latDiff = mapH * mapSource.getTileLatitudeSpan() / mapSource.getTileHeight();
    double lngDiff = mapW * mapSource.getTileLongitudeSpan() / mapSource.getTileWidth();
    double halfLatDiff = latDiff / 2.0;
    double halfLngDiff = lngDiff / 2.0;
    double startLat = latitude - halfLatDiff;
    double startLng = longitude - halfLngDiff;
    double endLat = latitude + halfLatDiff;
    double endLng = longitude + halfLngDiff;
    Vector markers = markerManager.findMarkers(startLat, startLng, endLat, endLng);
    // An empty or null result still clears the old widgets and the selection.
    if ( (markers == null) || (markers.size() <= 0)) {
      beginUpdate();
      removeAllChildren();
      selectedMarker = null;
    }
    else {
      // A marker is a preselection candidate only if it lies within one eighth of the visible span
      // of the center on both axes. Math.abs keeps the window positive even if a span is negative.
      double smallLatDiff = Math.abs(latDiff / 8.0);
      double smallLngDiff = Math.abs(lngDiff / 8.0);
      beginUpdate();
      removeAllChildren();
      selectedMarker = null;
      double radius = Double.MAX_VALUE;
      for (int i = 0; i < markers.size(); i++) {
        Marker marker = (Marker) markers.elementAt(i);
        double mlat = marker.getLatitude();
        double mlng = marker.getLongitude();
        MarkerWidget markerWidget = new MarkerWidget(marker);
        markerWidget.addActionListener(selectionListener);
        markerWidget.setStyle(getStyle());
        Dimension size = markerWidget.getPreferredSize();
        // The marker's pixel offset from the center, plus half the map size. The widget is shifted
        // left by half its width and up by its full height, so its bottom-center sits on the
        // point. Example: a marker 0.1 degrees east with 256-pixel tiles spanning 0.5 degrees,
        // mapW 240 and a widget 20 wide gives x = 51 - 10 + 120 = 161.
        markerWidget.setBounds( (int) (mapSource.getTileWidth() * (mlng - longitude) /
                                       mapSource.getTileLongitudeSpan()) -
                               (size.getWidth() >> 1) +
                               (mapW >> 1),
                               (int) (mapSource.getTileHeight() * (mlat - latitude) /
                                      mapSource.getTileLatitudeSpan()) -
                               size.getHeight() +
                               (mapH >> 1),
                               size.getWidth(), size.getHeight());
        double mlatDif = mlat - latitude;
        double mlngDif = mlng - longitude;

        // preselect the marker nearest to the center, if it is close enough
        if (Math.abs(mlatDif) < smallLatDiff &&
            Math.abs(mlngDif) < smallLngDiff) {
          // Squared distance in degrees is enough to compare candidates, since no square root
          // changes the order. Latitude and longitude count equally.
          double currentRadius = mlatDif * mlatDif + mlngDif * mlngDif;
          if (currentRadius < radius) {
            selectedMarker = markerWidget;
            radius = currentRadius;
          }
        }
        addChild(markerWidget);
      }
      if (selectedMarker != null) {
        // Selected only after the loop, so only the single nearest candidate is marked.
        selectedMarker.setSelected(true);
      }
    }
    repaint();
    endUpdate();
  }

  public boolean isMirrored() {
    return false;
  }

  public boolean hitTest(int x, int y) {
    // A hit only where a marker widget lies under the point. Taps on empty map area fall through
    // to the other layers.
    return getChildAt(isMirrored() ? getWidth() - x : x, y) != null;
  }

  public void processKey(int eventCode, int keyCode, int gameAction,
                         boolean reserved) {
    // A code-1 event with game action 8 re-fires the action for the marker that is already
    // selected.
    if (eventCode == 1) {
      if (gameAction == 8 &&
          selectedMarker != null) {
        fireAction(selectedMarker.getMarker());
      }
    }
  }
}
