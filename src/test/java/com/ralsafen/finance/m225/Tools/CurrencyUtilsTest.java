/*
 * Checks the app's database file "UerDB" exists at start and the currency table begins empty.
 * CurrencyUtils.initDatumData then fills the table once: a second call leaves the row count
 * unchanged, and the USD row carries the name 美元.
 */
package com.ralsafen.finance.m225.Tools;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.m225.bean.CurrencyDatum;
import com.ralsafen.finance.m225.gen.CurrencyDatumDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CurrencyUtilsTest {

    @Test
    public void databaseOpensAndCurrencyBaseDataIsSeededOnce() {
        MyApplication app = MyApplication.getInstances();
        assertTrue(app.getDatabasePath("UerDB").exists());
        CurrencyDatumDao dao = app.getDaoSession().getCurrencyDatumDao();
        assertEquals(0, dao.count());
        // First seeding. The count after it is kept so the repeated call can be compared against
        // it.
        CurrencyUtils.initDatumData(app);
        long seeded = dao.count();
        assertTrue(seeded > 1);
        CurrencyDatum usd = dao.queryBuilder().where(CurrencyDatumDao.Properties.Code.eq("USD")).unique();
        assertEquals("美元", usd.getName());
        CurrencyUtils.initDatumData(app);
        assertEquals(seeded, dao.count());
    }
}
