/*
 * Serves map markers from a rectangular grid of tiles. The grid's bounds, tile counts and URL
 * pattern come from a key/value resource that load reads through Registry. getMarkers turns a
 * lat/lng viewport into a clamped range of tile columns and rows, builds one cell per tile, and
 * returns a flat Vector of every marker in those cells. loadCell reuses the markers of a cell with
 * the same key from the previous range, and otherwise fetches a tab-separated file named by the
 * URL pattern. reset clears the grid state and the loaded flag, and getMarkers returns an empty
 * Vector until a load succeeds.
 */
package app.map;

import java.io.InputStream;
import java.util.Vector;

public class TileMarkerManager implements MarkerManager {
    
    /**
     * Grid bounds in degrees; latitude is split into tilesY rows and longitude into tilesX
     * columns.
     */
    private double startLat;
    private double endLat;
    private double startLng;
    private double endLng;
    
    /**
     * Size of one tile, e.g. longitudes 10 to 20 over 10 columns give lngStep 1.
     */
    private double latStep;
    private double lngStep;
    
    private int tilesX;
    private int tilesY;
    
    private String urlPattern;
    
    private int[] lastRange = new int[4];
    /**
     * Cells of the last built range; loadCell searches them by key so that tiles still in view
     * keep their markers without a new fetch.
     */
    private TileCell[] cells;
    private Vector markers;
    
    private boolean loaded;
    
    /**
     * A bad number or a failed open throws into the catch, which logs the error, so loaded is not
     * set by this call.
     */
    public void load(ResourceUrl url) {
        InputStream in = null;
        
        try {
            in = url.openInputStream();
            
            Registry p = new Registry();
            p.load(in);
            
            startLat = Double.parseDouble(p.get("start_lat"));
            startLng = Double.parseDouble(p.get("start_lng"));
            endLat = Double.parseDouble(p.get("end_lat"));
            endLng = Double.parseDouble(p.get("end_lng"));
            
            tilesX = Integer.parseInt(p.get("tile_in_x"));
            tilesY = Integer.parseInt(p.get("tile_in_y"));
            
            latStep = (endLat - startLat) / tilesY;
            lngStep = (endLng - startLng) / tilesX;
            
            urlPattern = p.get("url_pattern");
            
            // reset drops cells keyed for any previous grid layout and clears loaded, so the flag
            // is set only after every value has been read.
            reset();
            
            loaded = true;
        } catch (Exception ex) {
            Log.error("TileMarkerManager", 2, "Error in loading tile marker", ex);
        } finally {
            if (in != null) try { in.close(); } catch (Exception ex1) {}
        }
    }
    
    public Vector getMarkers(double startLat, double startLng, double endLat, double endLng) {
        if (!loaded) {
            return new Vector(0);
        }
        
        TileCell[] newCells;
        // Each corner becomes a tile index by truncating its offset divided by the step: with
        // startLng 10 and lngStep 1, longitude 13.7 gives column 3.
        int[] newXY = {(int) ((startLng - this.startLng) / lngStep), (int) ((startLat - this.startLat) / latStep),
            (int) ((endLng - this.startLng) / lngStep), (int) ((endLat - this.startLat) / latStep)};
        
        // Clamping keeps a viewport larger than the grid on valid tiles; a viewport wholly outside
        // can leave a minimum above its maximum, which the branch below handles.
        newXY[0] = Math.max(newXY[0], 0);
        newXY[1] = Math.max(newXY[1], 0);
        newXY[2] = Math.min(newXY[2], tilesX - 1);
        newXY[3] = Math.min(newXY[3], tilesY - 1);
        
        boolean shouldReload = lastRange !=  null;
        
        if (!shouldReload) {
            for (int i = 0; i < newXY.length; i++) {
                if (newXY[i] != lastRange[i]) {
                    shouldReload = true;
                    break;
                }
            }
        }
        
        if (shouldReload) {
            // Tile count of the range, e.g. columns 2..4 and rows 1..2 give 3 * 2 = 6; it is only
            // used when the range is non-empty.
            int size = (newXY[2] - newXY[0] + 1) * (newXY[3] - newXY[1] + 1);
            int counter = 0;
            
            if (newXY[2] >= newXY[0] && newXY[3] >= newXY[1]) {
                newCells = new TileCell[size];
                
                for (int i = newXY[0]; i <= newXY[2]; i++) {
                    for (int j = newXY[1]; j <= newXY[3]; j++) {
                        TileCell cell = new TileCell();
                        // Row-major key, unique per tile: column 3, row 2 with tilesX 10 gives 23.
                        cell.key = i + j * tilesX;
                        
                        // This runs while this.cells still holds the previous range, so loadCell
                        // can copy markers of overlapping tiles before the array is replaced.
                        loadCell(cell, i, j);
                        
                        newCells[counter++] = cell;
                    }
                }
                
                this.cells = newCells;
                markers = new Vector();
                // Markers are gathered column by column, then row by row; a cell whose file was
                // absent or failed has null markers and adds nothing.
                for (int i = 0; i < this.cells.length; i++) {
                    Marker[] cellMarkers  = this.cells[i].markers;
                    
                    if (cellMarkers != null) {
                        for (int j = 0; j < cellMarkers.length; j++) {
                            markers.addElement(cellMarkers[j]);
                        }
                    }
                }
            } else {
                // An empty range yields an empty Vector.
                newCells = new TileCell[0];
                markers = new Vector();
            }
        }
        
        return markers;
    }
    
    /**
     * Fills cell.markers from the previous range when the key matches, otherwise from the tile
     * file; on any failure the cell keeps null markers.
     */
    private void loadCell(TileCell cell, int x, int y) {
        if (cells != null) {
            for (int i = 0; i < cells.length; i++) {
                if (cell.key == cells[i].key) {
                    cell.markers = cells[i].markers;
                    return;
                }
            }
        }
        
        // The pattern's @@X@@ and @@Y@@ tokens become the column and row numbers.
        String urlPath = StringUtils.replace(urlPattern, "@@X@@", Integer.toString(x));
        urlPath = StringUtils.replace(urlPath, "@@Y@@", Integer.toString(y));
        
        ResourceUrl url = new ResourceUrl(urlPath);
        
        InputStream in = null;
        
        try {
            in = url.openInputStream();
            
            if (in != null) {
                LineReader reader = new LineReader(in, "UTF-8");
                
                // The file holds a count line, then that many tab-separated lines of id, two
                // numbers and three text fields.
                int number = Integer.parseInt(reader.readLine());
                Vector loaded = new Vector();
                
                for (int i = 0; i < number; i++) {
                    String line = reader.readLine();
                    String[] parts = StringUtils.split(line, "\t");
                    
                    // an id of "0" gets one derived from the cell key and the line index
                    loaded.addElement(new Marker(
                            "0".equals(parts[0]) ? (cell.key << 24) + i : Integer.parseInt(parts[0]),
                            Double.parseDouble(parts[1]),
                            Double.parseDouble(parts[2]),
                            parts[3], parts[4], parts[5]
                    ));
                }
                
                Marker[] markers = new Marker[loaded.size()];
                loaded.copyInto(markers);
                
                cell.markers = markers;
            } else {
                System.out.println(url);
                // not exists
            }
        } catch (Exception ex) {
            Log.error("TileMarkerManager", 2, "Error in load tile marker", ex);
        } finally {
            if (in != null) try { in.close(); } catch (Exception ex1) {}
        }
    }
    
    /**
     * Until load sets loaded again, getMarkers returns an empty Vector.
     */
    public void reset() {
        this.lastRange = new int[4];
        this.cells = null;
        this.markers = null;
        this.loaded = false;
    }
    
    private class TileCell {
        int key;
        Marker[] markers;
    }

}
