/*
 * Lists places from one table of the local area.db database, where each row points to its parent
 * through ParentId. The constructor opens the database once and keeps one session for all queries.
 * Top-level rows have ParentId 0, and each lower level is fetched with the id of a row from the
 * level above.
 */
package com.evlazo.conference.utils;

import android.content.Context;

import com.evlazo.conference.DaoMaster;
import com.evlazo.conference.DaoSession;
import com.evlazo.conference.ProviceDao;
import com.evlazo.conference.bean.Provice;

import java.util.List;

public class GreenDaoManager {
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    public GreenDaoManager(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "area.db");
        //获取数据库对象
        mDaoMaster = new DaoMaster(helper.getReadableDb());
        //获取Dao对象管理者
        mDaoSession = mDaoMaster.newSession();

    }

    public List<Provice> getProvice() {
        return mDaoSession.getProviceDao().queryBuilder().where(ProviceDao.Properties.ParentId.eq(0)).list();
    }


    /**
     * The three child queries are identical, so the level returned depends only on the id passed;
     * an id with no children gives an empty list.
     */
    public List<Provice> getCitys(int id) {
        return mDaoSession.getProviceDao().queryBuilder().where(ProviceDao.Properties.ParentId.eq(id)).list();
    }

    public List<Provice> getCounty(int id) {
        return mDaoSession.getProviceDao().queryBuilder().where(ProviceDao.Properties.ParentId.eq(id)).list();
    }

    public List<Provice> getStreet(int id) {
        return mDaoSession.getProviceDao().queryBuilder().where(ProviceDao.Properties.ParentId.eq(id)).list();
    }

}
