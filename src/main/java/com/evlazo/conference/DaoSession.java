/*
 * Builds one ProviceDao per session from a clone of the master's config, so each session gets its
 * own identity scope of the requested type; clear() empties that scope, and getProviceDao()
 * returns the session's one DAO.
 */
package com.evlazo.conference;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evlazo.conference.bean.Provice;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig proviceDaoConfig;

    private final ProviceDao proviceDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session rather
        // than shared through the master's config map.
        proviceDaoConfig = daoConfigMap.get(ProviceDao.class).clone();
        proviceDaoConfig.initIdentityScope(type);

        proviceDao = new ProviceDao(proviceDaoConfig, this);

        registerDao(Provice.class, proviceDao);
    }

    public void clear() {
        proviceDaoConfig.clearIdentityScope();
    }

    public ProviceDao getProviceDao() {
        return proviceDao;
    }

}
