/*
 * Ties both DAOs to one database. The constructor registers their classes so their configurations
 * land in daoConfigMap, and each newSession hands that map to a DaoSession. createAllTables and
 * dropAllTables run both tables' DDL in one place. The nested helper opens the database at
 * SCHEMA_VERSION and uses these methods to build or rebuild it.
 */
package com.example.greendaodemo.dao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO's master of the sport database: the schema and its DAOs. Written by hand in the form
 * greenDAO's generator gives.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes DatabaseOpenHelper.onUpgrade run on existing databases, which drops both
     * tables and all their rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SQLSportBeanDao.class);
        registerDaoClass(SQLSleepBeanDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        SQLSportBeanDao.createTable(db, ifNotExists);
        SQLSleepBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        SQLSportBeanDao.dropTable(db, ifExists);
        SQLSleepBeanDao.dropTable(db, ifExists);
    }

    @Override
    public DaoSession newSession() {
        // Session identity scope: within one session, a row read twice comes back as the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open; an older schema is dropped and created again. */
    public static class DatabaseOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public DatabaseOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because on first creation the tables cannot exist yet, so a plain
            // CREATE TABLE is used.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // IF EXISTS stops the drop from failing when a table was never made. Every upgrade
            // discards all stored data.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
