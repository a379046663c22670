/*
 * Room access contract for saved coordinates: list all rows, insert or replace rows, and delete
 * one row by id and name.
 */
package app.gps.dao;

import app.gps.model.GpsCoord;

import java.util.List;

public interface GpsCoordDao {

    public List<GpsCoord> getAll();

    public void insert(GpsCoord... gpsCoord);

    public void deleteByIdAndName(int id, String addressName);
}
