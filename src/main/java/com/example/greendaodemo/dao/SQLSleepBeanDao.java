/*
 * Maps SleepBean to table SQLSLEEP_BEAN and back. Four things must agree column for column: the
 * Properties ordinals, the CREATE TABLE column order, the statement indices in bindValues (ordinal
 * + 1) and the cursor offsets in readEntity (offset + ordinal). The key is userId in the _id
 * column; an entity without one gets the row id SQLite assigns on insert. Null-aware binding and
 * reading use static helpers imported from SQLSportBeanDao.
 */
package com.example.greendaodemo.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brameza.synjonessportsbracelet.module.bean.SleepBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import static com.example.greendaodemo.dao.SQLSportBeanDao.bindLong;
import static com.example.greendaodemo.dao.SQLSportBeanDao.bindString;
import static com.example.greendaodemo.dao.SQLSportBeanDao.getLong;
import static com.example.greendaodemo.dao.SQLSportBeanDao.getString;

/**
 * greenDAO's DAO of table "SQLSLEEP_BEAN": one row a night, keyed by the millis of the local
 * midnight that starts the night's date, which userId (the key) and recordId both hold.
 */
public class SQLSleepBeanDao extends AbstractDao<SleepBean, Long> {
    public static final String TABLENAME = "SQLSLEEP_BEAN";

    /**
     * The columns, in the order of the entity's fields. Date is the "yyyy-MM-dd" text; the Long
     * columns hold the day's millis.
     */
    public static class Properties {
        /**
         * Key column: _id is INTEGER PRIMARY KEY, which SQLite makes the row id.
         */
        public static final Property UserId = new Property(0, Long.class, "userId", true, "_id");
        public static final Property FormattedDate = new Property(1, String.class, "formattedDate", false, "FORMATTED_DATE");
        public static final Property Date = new Property(2, String.class, "date", false, "DATE");
        public static final Property RecordId = new Property(3, Long.class, "recordId", false, "RECORD_ID");
        public static final Property DeviceMac = new Property(4, String.class, "deviceMac", false, "DEVICE_MAC");
        /**
         * The three sleep times are primitive floats in REAL NOT NULL columns. They are bound with
         * bindDouble and read with getFloat, so they are never null.
         */
        public static final Property TotalSleepTime = new Property(5, float.class, "totalSleepTime", false, "TOTAL_SLEEP_TIME");
        public static final Property DeepSleepTime = new Property(6, float.class, "deepSleepTime", false, "DEEP_SLEEP_TIME");
        public static final Property ShallowSleepTime = new Property(7, float.class, "shallowSleepTime", false, "SHALLOW_SLEEP_TIME");
    }

    /**
     * Given to every entity attached through this DAO.
     */
    private DaoSession daoSession;

    public SQLSleepBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so the call does not fail on an existing table.
        // DaoMaster's onCreate passes false.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY ,\"FORMATTED_DATE\" TEXT,\"DATE\" TEXT,\"RECORD_ID\" INTEGER,"
                + "\"DEVICE_MAC\" TEXT,\"TOTAL_SLEEP_TIME\" REAL NOT NULL ,\"DEEP_SLEEP_TIME\" REAL NOT NULL ,"
                + "\"SHALLOW_SLEEP_TIME\" REAL NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SleepBean entity) {
        // Clears the bindings first because the statement is reused. A null Long or String is then
        // left unbound, which SQLite stores as NULL, and no value from the previous entity carries
        // over.
        stmt.clearBindings();
        bindLong(stmt, 1, entity.getUserId());
        bindString(stmt, 2, entity.getFormattedDate());
        bindString(stmt, 3, entity.getDate());
        bindLong(stmt, 4, entity.getRecordId());
        bindString(stmt, 5, entity.getDeviceMac());
        // The float getters widen to double for binding; getFloat narrows them again on reading.
        stmt.bindDouble(6, entity.getTotalSleepTime());
        stmt.bindDouble(7, entity.getDeepSleepTime());
        stmt.bindDouble(8, entity.getShallowSleepTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SleepBean entity) {
        // Wraps the raw SQLite statement, so both overloads bind through the one method above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(SleepBean entity) {
        super.attachEntity(entity);
        // Each attached entity also receives this DAO's session.
        entity.setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity; a NULL there gives null.
        return getLong(cursor, offset);
    }

    @Override
    public SleepBean readEntity(Cursor cursor, int offset) {
        SleepBean entity = new SleepBean();
        // offset is where this entity's columns start in the cursor, so reading also works on a
        // cursor with other columns before them.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SleepBean entity, int offset) {
        entity.setUserId(getLong(cursor, offset));
        entity.setFormattedDate(getString(cursor, offset + 1));
        entity.setDate(getString(cursor, offset + 2));
        entity.setRecordId(getLong(cursor, offset + 3));
        entity.setDeviceMac(getString(cursor, offset + 4));
        entity.setTotalSleepTime(cursor.getFloat(offset + 5));
        entity.setDeepSleepTime(cursor.getFloat(offset + 6));
        entity.setShallowSleepTime(cursor.getFloat(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(SleepBean entity, long rowId) {
        // Stores the row id that SQLite assigned as the entity's key. With _id as the row id, a
        // userId that was already set comes back unchanged.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SleepBean entity) {
        // A null entity has no key.
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(SleepBean entity) {
        // A null userId means no key yet, so an insert lets SQLite choose one.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true makes greenDAO attach entities, which is when attachEntity runs.
        return true;
    }
}
