/*
 * Abstract Room database whose one declared accessor returns the coordinate DAO.
 */
package com.bridetor.gpstimeaddresscoord.database;

import androidx.room.RoomDatabase;

import app.gps.dao.GpsCoordDao;

public abstract class GpsDatabase extends RoomDatabase {
    public abstract GpsCoordDao addressDao();
}
