/*
 * Hands out one shared DaoManager and, through it, the DAO for each table as an interface type.
 * Each DAO sits behind a Lazy whose Supplier constructs it, and the Supplier is reached only
 * through Lazy.get inside the matching getter. Callers get the data-access interfaces rather than
 * the concrete classes, so only this class names the implementations.
 */
package com.dalsaria.euthenia.provider.dao;

import com.dalsaria.euthenia.provider.core.data.dao.AdConfigDao;
import com.dalsaria.euthenia.provider.core.data.dao.AdEntryDao;
import com.dalsaria.euthenia.provider.core.data.dao.AdItemDao;
import com.dalsaria.euthenia.provider.core.data.dao.AdRecordDao;
import com.dalsaria.euthenia.provider.core.data.dao.DataDao;
import com.dalsaria.euthenia.provider.core.data.dao.ItemDao;
import com.dalsaria.euthenia.provider.core.data.dao.LongKeyDao;
import com.dalsaria.euthenia.provider.core.data.dao.RecordDao;
import com.dalsaria.euthenia.provider.core.data.dao.ResultDao;
import com.dalsaria.euthenia.provider.core.data.dao.TimestampDao;
import com.dalsaria.euthenia.util.function.Lazy;
import com.dalsaria.euthenia.util.function.Supplier;

public final class DaoManager {
    /**
     * The holder class is initialised on the first getInstance call. The JVM's class
     * initialisation makes that creation happen once, even when calls are concurrent.
     */
    private static class SingletonHolder {
        private static DaoManager INSTANCE = new DaoManager();
    }

    public static DaoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The constructor is private so that SingletonHolder is the only place an instance is created.
     */
    private DaoManager() {
    }

    /**
     * AdContentDao's constructor is protected, and same-package access lets this Supplier call it.
     * The DAO is exposed only as AdEntryDao.
     */
    private Lazy<AdEntryDao> adContentDao = new Lazy<>(new Supplier<AdEntryDao>() {
        @Override
        public AdEntryDao get() {
            return new AdContentDao();
        }
    });

    private Lazy<AdItemDao> adPlacementDao = new Lazy<>(new Supplier<AdItemDao>() {
        @Override
        public AdItemDao get() {
            return new AdPlacementDao();
        }
    });

    private Lazy<AdRecordDao> advertisementDao = new Lazy<>(new Supplier<AdRecordDao>() {
        @Override
        public AdRecordDao get() {
            return new AdvertisementDao();
        }
    });

    private Lazy<LongKeyDao> freqControlDao = new Lazy<>(new Supplier<LongKeyDao>() {
        @Override
        public LongKeyDao get() {
            return new FreqControlDao();
        }
    });

    private Lazy<ItemDao> monitorCacheDao = new Lazy<>(new Supplier<ItemDao>() {
        @Override
        public ItemDao get() {
            return new MonitorCacheDao();
        }
    });

    private Lazy<DataDao> locationDao = new Lazy<>(new Supplier<DataDao>() {
        @Override
        public DataDao get() {
            return new LocationDao();
        }
    });

    private Lazy<ResultDao> transmitRequestDao = new Lazy<>(new Supplier<ResultDao>() {
        @Override
        public ResultDao get() {
            return new TransmitRequestDao();
        }
    });

    private Lazy<AdConfigDao> appIconDao = new Lazy<>(new Supplier<AdConfigDao>() {
        @Override
        public AdConfigDao get() {
            return new AppIconDao();
        }
    });

    private Lazy<TimestampDao> monitorDao = new Lazy<>(new Supplier<TimestampDao>() {
        @Override
        public TimestampDao get() {
            return new MonitorDao();
        }
    });

    private Lazy<RecordDao> pushAppDao = new Lazy<>(new Supplier<RecordDao>() {
        @Override
        public RecordDao get() {
            return new PushAppDao();
        }
    });

    /**
     * Delegates to the Lazy, which yields the AdContentDao built by the supplier above, typed as
     * AdEntryDao.
     */
    public AdEntryDao getAdContentDao() {
        return adContentDao.get();
    }

    public AdItemDao getAdPlacementDao() {
        return adPlacementDao.get();
    }

    public AdRecordDao getAdvertisementDao() {
        return advertisementDao.get();
    }

    public LongKeyDao getFreqControlDao() {
        return freqControlDao.get();
    }

    public ItemDao getMonitorCacheDao() {
        return monitorCacheDao.get();
    }

    public DataDao getLocationDao() {
        return locationDao.get();
    }

    public ResultDao getTransmitRequestDao() {
        return transmitRequestDao.get();
    }

    public AdConfigDao getAppIconDao() {
        return appIconDao.get();
    }

    public TimestampDao getMonitorDao() {
        return monitorDao.get();
    }

    /**
     * Each getter pairs with the field of the same prefix; for example, getPushAppDao reads
     * pushAppDao, whose supplier builds a PushAppDao typed as RecordDao.
     */
    public RecordDao getPushAppDao() {
        return pushAppDao.get();
    }
}
