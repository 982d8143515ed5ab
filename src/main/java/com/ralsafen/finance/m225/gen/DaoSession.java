/*
 * Builds the session's CurrencyDatumDao from the master's config map and registers it for the
 * CurrencyDatum entity, so the session's generic entity calls reach it. getCurrencyDatumDao
 * returns that one instance.
 */
package com.ralsafen.finance.m225.gen;

import com.ralsafen.finance.m225.bean.CurrencyDatum;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The DAOs of one database session, in greenDAO 3's generated form.
 */
public class DaoSession extends AbstractDaoSession {

    private final CurrencyDatumDao currencyDatumDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that setting this session's identity scope does not change the master's shared
        // config.
        DaoConfig currencyDatumDaoConfig = daoConfigMap.get(CurrencyDatumDao.class).clone();
        currencyDatumDaoConfig.initIdentityScope(type);

        currencyDatumDao = new CurrencyDatumDao(currencyDatumDaoConfig, this);

        registerDao(CurrencyDatum.class, currencyDatumDao);
    }

    public CurrencyDatumDao getCurrencyDatumDao() {
        return currencyDatumDao;
    }
}
