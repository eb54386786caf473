/*
 * Maps SportBean to table SQLSPORT_BEAN and back, and holds the null-aware helpers that
 * SQLSleepBeanDao also imports. The Properties ordinals, the column order in createTable, the
 * statement indices in bindValues (ordinal + 1) and the offsets in readEntity (offset + ordinal)
 * must agree, so a new column goes into all four places. userId in _id is the key; when it is
 * null, the row id from the insert is written back to the entity.
 */
package com.example.greendaodemo.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brameza.synjonessportsbracelet.module.bean.SportBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO's DAO of table "SQLSPORT_BEAN": one row a day, keyed by the millis of the day's local
 * midnight, which userId (the key) and deviceId both hold.
 */
public class SQLSportBeanDao extends AbstractDao<SportBean, Long> {
    public static final String TABLENAME = "SQLSPORT_BEAN";

    /**
     * The columns, in the order of the entity's fields. Date is the "yyyy-MM-dd" text; the Long
     * columns hold the day's millis.
     */
    public static class Properties {
        /**
         * _id is INTEGER PRIMARY KEY, so it is the SQLite row id.
         */
        public static final Property UserId = new Property(0, Long.class, "userId", true, "_id");
        public static final Property FormattedDate = new Property(1, String.class, "formattedDate", false, "FORMATTED_DATE");
        public static final Property DeviceMac = new Property(2, String.class, "deviceMac", false, "DEVICE_MAC");
        public static final Property Date = new Property(3, String.class, "date", false, "DATE");
        public static final Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * Steps, sport type, distance and calories are primitives in NOT NULL columns. Only the
         * Long and String columns can hold NULL.
         */
        public static final Property Steps = new Property(5, int.class, "steps", false, "STEPS");
        public static final Property SportType = new Property(6, int.class, "sportType", false, "SPORT_TYPE");
        public static final Property Distance = new Property(7, float.class, "distance", false, "DISTANCE");
        public static final Property Calories = new Property(8, float.class, "calories", false, "CALORIES");
    }

    private DaoSession daoSession;

    public SQLSportBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Creates nine columns in Properties order. Changing the order here without changing the
        // binding indices would store fields in the wrong columns.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY ,\"FORMATTED_DATE\" TEXT,\"DEVICE_MAC\" TEXT,\"DATE\" TEXT,"
                + "\"DEVICE_ID\" INTEGER,\"STEPS\" INTEGER NOT NULL ,\"SPORT_TYPE\" INTEGER NOT NULL ,"
                + "\"DISTANCE\" REAL NOT NULL ,\"CALORIES\" REAL NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SportBean entity) {
        // Clears the reused statement, so an unbound parameter stands for NULL rather than the
        // previous entity's value.
        stmt.clearBindings();
        bindLong(stmt, 1, entity.getUserId());
        bindString(stmt, 2, entity.getFormattedDate());
        bindString(stmt, 3, entity.getDeviceMac());
        bindString(stmt, 4, entity.getDate());
        bindLong(stmt, 5, entity.getDeviceId());
        // The int fields go through bindLong and come back with getInt.
        stmt.bindLong(6, entity.getSteps());
        stmt.bindLong(7, entity.getSportType());
        stmt.bindDouble(8, entity.getDistance());
        stmt.bindDouble(9, entity.getCalories());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SportBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Binds nothing for null, which after clearBindings leaves the parameter NULL. It is
     * package-visible so SQLSleepBeanDao can share it.
     */
    static void bindLong(DatabaseStatement stmt, int index, Long value) {
        if (value != null) {
            stmt.bindLong(index, value);
        }
    }

    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Checks isNull first, so a NULL column reads as null instead of whatever getLong returns for
     * it.
     */
    static Long getLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    /**
     * Same rule for text: a NULL column gives null.
     */
    static String getString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final void attachEntity(SportBean entity) {
        super.attachEntity(entity);
        // Each attached entity receives this DAO's session.
        entity.setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return getLong(cursor, offset);
    }

    @Override
    public SportBean readEntity(Cursor cursor, int offset) {
        SportBean entity = new SportBean();
        // Delegates to the three-argument readEntity, so the field reading lives in one place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SportBean entity, int offset) {
        // Offsets follow Properties order from the cursor position offset; with offset 0, steps is
        // read from column 5 and calories from column 8.
        entity.setUserId(getLong(cursor, offset));
        entity.setFormattedDate(getString(cursor, offset + 1));
        entity.setDeviceMac(getString(cursor, offset + 2));
        entity.setDate(getString(cursor, offset + 3));
        entity.setDeviceId(getLong(cursor, offset + 4));
        entity.setSteps(cursor.getInt(offset + 5));
        entity.setSportType(cursor.getInt(offset + 6));
        entity.setDistance(cursor.getFloat(offset + 7));
        entity.setCalories(cursor.getFloat(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(SportBean entity, long rowId) {
        // Writes the row id that SQLite assigned back as the key, so an entity inserted without a
        // userId has one afterwards.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SportBean entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(SportBean entity) {
        // An entity with a null userId counts as new, so greenDAO inserts it and SQLite chooses
        // the id.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true makes greenDAO attach each loaded or inserted entity through attachEntity.
        return true;
    }
}
