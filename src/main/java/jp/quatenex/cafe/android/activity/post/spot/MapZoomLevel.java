/*
 * Named map zoom levels from 2 to 20, each carrying the integer zoom that getZoom returns;
 * ViewOnMapDialogListener uses BUILDING, whose zoom is 20.
 */
package jp.quatenex.cafe.android.activity.post.spot;

public enum MapZoomLevel {
    CONTINENT(2), COUNTRY(4), NATIONWIDE(6),
    METROPOLIS(8), PREFECTURE(9), COUNTY(10), CITY_NETWORK(11),
    CITY(12), LOCALITY(13), THROUGHFARE(14), WARD(15), MAIN_PLACES(16),
    STREET(17), PREMISES(18), BUILDING(20);
    
    private final int zoom;

    private MapZoomLevel(final int zoom) {
        this.zoom = zoom;
    };
    
    public final int getZoom() {
        return this.zoom;
    }
}
