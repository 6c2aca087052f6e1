/*
 * Map layer with a search button that, once pressed, is swapped for a zoom bar. The bar shows the
 * current map source index out of all the sources in MapSources. A type 4 drag on the bar, or the
 * * or # key, changes the index, notifies listeners with "Zoom" and redraws the map; each such
 * action also restarts a 4-second timer. animate swaps back to the button once that timer runs
 * out. onLocationChanged does the same as soon as the map centre moves away from where the bar was
 * opened.
 */
package app.map;

import javax.microedition.lcdui.Graphics;

public class ZoomWidget extends MapLayer implements ActionListener {

    private MapSources mapSources;
    
    private ZoomBar zoomBar;
    private Button searchButton;
    
    /**
     * Time of the last zoom interaction; animate hides the bar 4000 ms after it.
     */
    private long lastTouchTime;
    
    /**
     * Map centre when the bar was last shown or touched, compared in onLocationChanged.
     */
    private double lat;
    private double lng;

    public ZoomWidget(MapSources mapSources, int align) {
        this.mapSources = mapSources;

        this.setAlignment(2);

        zoomBar = new ZoomBar();
        addWidget(zoomBar);
        zoomBar.setVisible(false);
        
        searchButton = new Button();
        addWidget(searchButton);
        searchButton.setActionListener(this);
        
        relayout();
    }

    public void applyTheme(ThemeManager theme) {
        zoomBar.setBackground(theme.getBackground("MAP-ZOOM", true));
        zoomBar.fill = theme.getBackground("MAP-ZOOM-FILL", true);
        
        searchButton.skinId = "MAP-SEARCH-BUTTON";
        searchButton.relayout();
        
        System.out.println("button: " + 
                searchButton.getTheme().getBackground("MAP-SEARCH-BUTTON", true));
    }

    public void handleEvent(int type, Object param) {
        // On event 8 the button is placed half a font height in from the bottom-left corner. The
        // bar, two font heights tall and one font height in from each side, goes just above the
        // button.
        if (type == 8) {
            Rectangle rect = getBounds();
            
            int fontH = this.getFont().getHeight();
            Size size = searchButton.getPreferredSize();
            this.searchButton.setBounds(rect.getX() + (fontH >> 1), 
                    rect.getY() + rect.getHeight() - size.getHeight() - (fontH >> 1),
                    size.getWidth(), size.getHeight());
            
            zoomBar.setBounds(rect.getX() + fontH, 
                    searchButton.getY() - (fontH << 1), 
                    rect.getWidth() - (fontH << 1), fontH << 1);
        }
    }
    
    /**
     * Keys and bar drags also call this with null, to keep the bar up and restart its timer.
     */
    public void onSearch(CommandEvent event) {
        searchButton.setVisible(false);
        zoomBar.setVisible(true);
        
        lat = getMap().getLatitude();
        lng = getMap().getLongitude();
        
        lastTouchTime = System.currentTimeMillis();
    }
    
    public void animate() {
        super.animate();
        
        if (zoomBar.isVisible() && (System.currentTimeMillis() - lastTouchTime) > 4000) {
            searchButton.setVisible(true);
            zoomBar.setVisible(false);
        }
    }
    
    public boolean hitTest(int x, int y) {
        // Mirrors x in right-to-left layout before testing children, so only points over a child
        // count as hits.
        return getChildAt(isRightToLeft() ? getWidth() - x : x, y) != null;
    }

    public int mapKeyCode(int keyCode, int action) {
        // Only * and # are claimed by this layer.
        if (keyCode == '*' || keyCode == '#') {
            return Integer.MAX_VALUE;
        }
        
        return -1;
    }

    public void handleLayerKey(int type, int keyCode, int action, boolean simulated) {
        if (1 == type && (keyCode == '*' || keyCode == '#')) {
            onSearch(null);
            // * steps one source back and # one source forward.
            setZoomIndex(mapSources.getIndex() + (keyCode == '*' ? -1 : 1));
        }
    }
    
    private void setZoomIndex(int index) {
        this.mapSources.setIndex(index);
            
        this.notifyListeners("Zoom");
        this.getMap().redraw();
    }
    
    public void onLocationChanged(double newLat, double newLng) {
        if (zoomBar.isVisible() && (newLat != lat || newLng != lng)) {
            zoomBar.setVisible(false);
            searchButton.setVisible(true);
        }
    }

    private class ZoomBar extends Container 
    {
        private Background fill;
        
        protected void paint(Graphics g) {
            Rectangle rect = getBounds();
            // Each source gets an equal slice: width 200 with 5 sources gives 40, index 2 fills
            // 120 px, and dividers fall at 40, 80, 120 and 160.
            int stepWidth = rect.getWidth() / mapSources.size();
            
            g.setColor(getForeground());
            fill.draw(g, rect.getX(), rect.getY(), 
                    stepWidth * (mapSources.getIndex() + 1), rect.getHeight());
            
            for (int i = 1; i < mapSources.size(); i++) {
                g.drawLine(rect.getX() + stepWidth * i, rect.getY(), 
                        rect.getX() + stepWidth * i, rect.getY() + rect.getHeight());
            }
        }
        
        public void handleDrag(int type, int x, int y, int clickCount) {
            if (type == 4) {
                Rectangle rect = getBounds();
                // Maps the touch position to a slice: 130 px into a 200 px bar with 5 sources
                // gives 650 / 200 = 3.
                int index = ((x - rect.getX()) * mapSources.size()) / rect.getWidth();
                setZoomIndex(index);
                
                onSearch(null);
            }
        }
    }
}
