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
import com.dalsaria.euthenia.util.function.Factory;
import com.dalsaria.euthenia.util.function.SingletonProvider;

/**
 * Process-wide registry that hands out one lazily created instance of each DAO.
 */
public final class DaoManager {
    /**
     * The holder class defers creating the manager until getInstance is first called, and the
     * JVM's class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static DaoManager INSTANCE = new DaoManager();
    }

    public static DaoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DaoManager() {
    }

    /**
     * Each provider creates its DAO through the factory on its first get and returns the same
     * instance afterwards. Callers only see the interface type, so the concrete class can be
     * swapped here alone. The DAO constructors are protected, so code outside this package obtains
     * them through these getters.
     */
    private SingletonProvider<AdEntryDao> adContentDao = new SingletonProvider<>(true, new Factory<AdEntryDao>() {
        @Override
        public AdEntryDao create() {
            return new AdContentDao();
        }
    });

    private SingletonProvider<AdItemDao> adPlacementDao = new SingletonProvider<>(true, new Factory<AdItemDao>() {
        @Override
        public AdItemDao create() {
            return new AdPlacementDao();
        }
    });

    private SingletonProvider<AdRecordDao> advertisementDao = new SingletonProvider<>(true, new Factory<AdRecordDao>() {
        @Override
        public AdRecordDao create() {
            return new AdvertisementDao();
        }
    });

    private SingletonProvider<LongKeyDao> freqControlDao = new SingletonProvider<>(true, new Factory<LongKeyDao>() {
        @Override
        public LongKeyDao create() {
            return new FreqControlDao();
        }
    });

    private SingletonProvider<ItemDao> monitorCacheDao = new SingletonProvider<>(true, new Factory<ItemDao>() {
        @Override
        public ItemDao create() {
            return new MonitorCacheDao();
        }
    });

    private SingletonProvider<TimestampDao> locationDao = new SingletonProvider<>(true, new Factory<TimestampDao>() {
        @Override
        public TimestampDao create() {
            return new LocationDao();
        }
    });

    private SingletonProvider<ResultDao> transmitRequestDao = new SingletonProvider<>(true, new Factory<ResultDao>() {
        @Override
        public ResultDao create() {
            return new TransmitRequestDao();
        }
    });

    private SingletonProvider<AdConfigDao> appIconDao = new SingletonProvider<>(true, new Factory<AdConfigDao>() {
        @Override
        public AdConfigDao create() {
            return new AppIconDao();
        }
    });

    private SingletonProvider<DataDao> monitorDao = new SingletonProvider<>(true, new Factory<DataDao>() {
        @Override
        public DataDao create() {
            return new MonitorDao();
        }
    });

    private SingletonProvider<RecordDao> pushAppDao = new SingletonProvider<>(true, new Factory<RecordDao>() {
        @Override
        public RecordDao create() {
            return new PushAppDao();
        }
    });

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

    public TimestampDao getLocationDao() {
        return locationDao.get();
    }

    public ResultDao getTransmitRequestDao() {
        return transmitRequestDao.get();
    }

    public AdConfigDao getAppIconDao() {
        return appIconDao.get();
    }

    public DataDao getMonitorDao() {
        return monitorDao.get();
    }

    public RecordDao getPushAppDao() {
        return pushAppDao.get();
    }
}
