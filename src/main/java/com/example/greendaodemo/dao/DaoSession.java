/*
 * Builds one DAO per entity for a session from the master's config map. It registers each DAO
 * under its entity class, so the session's entity-typed calls find the right DAO for a SportBean
 * or a SleepBean.
 */
package com.example.greendaodemo.dao;

import com.brameza.synjonessportsbracelet.module.bean.SleepBean;
import com.brameza.synjonessportsbracelet.module.bean.SportBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO's session of the sport database, holding one DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {
    private final SQLSportBeanDao sportDao;
    private final SQLSleepBeanDao sleepDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each session clones the shared config, so the identity scope set next belongs to this
        // session alone.
        DaoConfig sportConfig = daoConfigMap.get(SQLSportBeanDao.class).clone();
        sportConfig.initIdentityScope(type);
        DaoConfig sleepConfig = daoConfigMap.get(SQLSleepBeanDao.class).clone();
        sleepConfig.initIdentityScope(type);
        sportDao = new SQLSportBeanDao(sportConfig, this);
        sleepDao = new SQLSleepBeanDao(sleepConfig, this);
        // These class-to-DAO entries route the session's entity-typed operations; an entity class
        // not registered here has no DAO in this session.
        registerDao(SportBean.class, sportDao);
        registerDao(SleepBean.class, sleepDao);
    }

    public SQLSportBeanDao getSQLSportBeanDao() {
        return sportDao;
    }

    public SQLSleepBeanDao getSQLSleepBeanDao() {
        return sleepDao;
    }
}
