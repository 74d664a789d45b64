/*
 * Holds one set of the eight DAOs, all sharing a single database handle and identity-scope
 * setting. The constructor clones each DaoConfig registered by DaoMaster and sets up its entity
 * cache for the chosen scope type. It then builds the DAO on that config and registers it under
 * its entity class, so the inherited generic session methods can find it. clear empties those
 * caches without touching stored rows, and the getters return the same DAO objects for the life of
 * the session.
 */
package com.talreren.common.db.gen;

import com.talreren.common.db.bean.PushRecordDbBean;
import com.talreren.common.db.bean.SimpleDbBean;
import com.talreren.common.db.bean.StatisticsDbBean;
import com.talreren.common.db.bean.im.P2PChatMessageDBEntity;
import com.talreren.common.db.bean.im.P2PChatMessageLastReadSidDBEntity;
import com.talreren.common.db.bean.im.P2PChatMessageLastSidDBEntity;
import com.talreren.common.db.bean.im.SessionDBEntity;
import com.talreren.common.db.bean.im.UserInfoDBEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the registered configs; each carries this session's identity scope,
     * the cache of entities already loaded.
     */
    private final DaoConfig pushRecordDbBeanDaoConfig;
    private final DaoConfig simpleDbBeanDaoConfig;
    private final DaoConfig statisticsDbBeanDaoConfig;
    private final DaoConfig p2PChatMessageDBEntityDaoConfig;
    private final DaoConfig p2PChatMessageLastReadSidDBEntityDaoConfig;
    private final DaoConfig p2PChatMessageLastSidDBEntityDaoConfig;
    private final DaoConfig sessionDBEntityDaoConfig;
    private final DaoConfig userInfoDBEntityDaoConfig;

    /**
     * Created once in the constructor and returned by the getters below, so all callers share one
     * instance per session.
     */
    private final PushRecordDbBeanDao pushRecordDbBeanDao;
    private final SimpleDbBeanDao simpleDbBeanDao;
    private final StatisticsDbBeanDao statisticsDbBeanDao;
    private final P2PChatMessageDBEntityDao p2PChatMessageDBEntityDao;
    private final P2PChatMessageLastReadSidDBEntityDao p2PChatMessageLastReadSidDBEntityDao;
    private final P2PChatMessageLastSidDBEntityDao p2PChatMessageLastSidDBEntityDao;
    private final SessionDBEntityDao sessionDBEntityDao;
    private final UserInfoDBEntityDao userInfoDBEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores the database handle that the inherited session methods use.
        super(db);

        // The config is cloned before initIdentityScope, so the scope belongs to this session and
        // the config in DaoMaster's map stays as registered. If a DAO class is missing from that
        // map, get returns null and clone throws.
        pushRecordDbBeanDaoConfig = daoConfigMap.get(PushRecordDbBeanDao.class).clone();
        // With IdentityScopeType.Session the config gets a cache, so loading the same row twice
        // returns the same object; with None no cache is made.
        pushRecordDbBeanDaoConfig.initIdentityScope(type);

        simpleDbBeanDaoConfig = daoConfigMap.get(SimpleDbBeanDao.class).clone();
        simpleDbBeanDaoConfig.initIdentityScope(type);

        statisticsDbBeanDaoConfig = daoConfigMap.get(StatisticsDbBeanDao.class).clone();
        statisticsDbBeanDaoConfig.initIdentityScope(type);

        p2PChatMessageDBEntityDaoConfig = daoConfigMap.get(P2PChatMessageDBEntityDao.class).clone();
        p2PChatMessageDBEntityDaoConfig.initIdentityScope(type);

        p2PChatMessageLastReadSidDBEntityDaoConfig = daoConfigMap.get(P2PChatMessageLastReadSidDBEntityDao.class).clone();
        p2PChatMessageLastReadSidDBEntityDaoConfig.initIdentityScope(type);

        p2PChatMessageLastSidDBEntityDaoConfig = daoConfigMap.get(P2PChatMessageLastSidDBEntityDao.class).clone();
        p2PChatMessageLastSidDBEntityDaoConfig.initIdentityScope(type);

        sessionDBEntityDaoConfig = daoConfigMap.get(SessionDBEntityDao.class).clone();
        sessionDBEntityDaoConfig.initIdentityScope(type);

        userInfoDBEntityDaoConfig = daoConfigMap.get(UserInfoDBEntityDao.class).clone();
        userInfoDBEntityDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has been initialized, and each receives this
        // session.
        pushRecordDbBeanDao = new PushRecordDbBeanDao(pushRecordDbBeanDaoConfig, this);
        simpleDbBeanDao = new SimpleDbBeanDao(simpleDbBeanDaoConfig, this);
        statisticsDbBeanDao = new StatisticsDbBeanDao(statisticsDbBeanDaoConfig, this);
        p2PChatMessageDBEntityDao = new P2PChatMessageDBEntityDao(p2PChatMessageDBEntityDaoConfig, this);
        p2PChatMessageLastReadSidDBEntityDao = new P2PChatMessageLastReadSidDBEntityDao(p2PChatMessageLastReadSidDBEntityDaoConfig, this);
        p2PChatMessageLastSidDBEntityDao = new P2PChatMessageLastSidDBEntityDao(p2PChatMessageLastSidDBEntityDaoConfig, this);
        sessionDBEntityDao = new SessionDBEntityDao(sessionDBEntityDaoConfig, this);
        userInfoDBEntityDao = new UserInfoDBEntityDao(userInfoDBEntityDaoConfig, this);

        // Keyed by entity class, so a generic call such as insert(entity) on the session routes to
        // the DAO for entity.getClass().
        registerDao(PushRecordDbBean.class, pushRecordDbBeanDao);
        registerDao(SimpleDbBean.class, simpleDbBeanDao);
        registerDao(StatisticsDbBean.class, statisticsDbBeanDao);
        registerDao(P2PChatMessageDBEntity.class, p2PChatMessageDBEntityDao);
        registerDao(P2PChatMessageLastReadSidDBEntity.class, p2PChatMessageLastReadSidDBEntityDao);
        registerDao(P2PChatMessageLastSidDBEntity.class, p2PChatMessageLastSidDBEntityDao);
        registerDao(SessionDBEntity.class, sessionDBEntityDao);
        registerDao(UserInfoDBEntity.class, userInfoDBEntityDao);
    }
    
    /**
     * Only the in-memory caches are emptied. Later loads build fresh objects from the database,
     * and objects handed out earlier are no longer the cached instances.
     */
    public void clear() {
        pushRecordDbBeanDaoConfig.clearIdentityScope();
        simpleDbBeanDaoConfig.clearIdentityScope();
        statisticsDbBeanDaoConfig.clearIdentityScope();
        p2PChatMessageDBEntityDaoConfig.clearIdentityScope();
        p2PChatMessageLastReadSidDBEntityDaoConfig.clearIdentityScope();
        p2PChatMessageLastSidDBEntityDaoConfig.clearIdentityScope();
        sessionDBEntityDaoConfig.clearIdentityScope();
        userInfoDBEntityDaoConfig.clearIdentityScope();
    }

    public PushRecordDbBeanDao getPushRecordDbBeanDao() {
        return pushRecordDbBeanDao;
    }

    /**
     * SimpleDao's getProxy reaches the SimpleDbBean table through this getter.
     */
    public SimpleDbBeanDao getSimpleDbBeanDao() {
        return simpleDbBeanDao;
    }

    public StatisticsDbBeanDao getStatisticsDbBeanDao() {
        return statisticsDbBeanDao;
    }

    public P2PChatMessageDBEntityDao getP2PChatMessageDBEntityDao() {
        return p2PChatMessageDBEntityDao;
    }

    public P2PChatMessageLastReadSidDBEntityDao getP2PChatMessageLastReadSidDBEntityDao() {
        return p2PChatMessageLastReadSidDBEntityDao;
    }

    public P2PChatMessageLastSidDBEntityDao getP2PChatMessageLastSidDBEntityDao() {
        return p2PChatMessageLastSidDBEntityDao;
    }

    public SessionDBEntityDao getSessionDBEntityDao() {
        return sessionDBEntityDao;
    }

    public UserInfoDBEntityDao getUserInfoDBEntityDao() {
        return userInfoDBEntityDao;
    }

}
