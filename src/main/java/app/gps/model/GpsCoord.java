/*
 * Plain row object for one saved coordinate, filled and read by the DAO.
 */
package app.gps.model;

public class GpsCoord {
    public int id;

    public double lat;

    public double lng;

    public String addressName;

    public String savedAddress;

}
