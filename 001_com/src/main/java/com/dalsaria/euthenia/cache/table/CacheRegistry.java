/*
 * Holds one provider per cache table and hands them out through a single shared registry. Each
 * Lazy field wraps a Supplier that constructs the concrete table behind its dao interface, so
 * callers depend only on the interface, and construction happens whenever Lazy calls the Supplier.
 * Four Lazy fields are public and read directly. The placement, monitor cache and transmit request
 * providers are private and reached only through their getters.
 */
package com.dalsaria.euthenia.cache.table;

import com.dalsaria.euthenia.b.b.b.dao.EventDao;
import com.dalsaria.euthenia.b.b.b.dao.FlushDao;
import com.dalsaria.euthenia.b.b.b.dao.IdDao;
import com.dalsaria.euthenia.b.b.b.dao.ItemDao;
import com.dalsaria.euthenia.b.b.b.dao.LogDao;
import com.dalsaria.euthenia.b.b.b.dao.SessionDao;
import com.dalsaria.euthenia.b.b.b.dao.TimeDao;
import com.dalsaria.euthenia.util.function.Lazy;
import com.dalsaria.euthenia.util.function.Supplier;

public final class CacheRegistry {

    public Lazy<EventDao> adContentCache = new Lazy<>(new Supplier<EventDao>() {
        @Override
        public final EventDao get() {
            return new AdContentTable();
        }
    }, (byte) 0);

    private Lazy<ItemDao> placementCache = new Lazy<>(new Supplier<ItemDao>() {
        @Override
        public final ItemDao get() {
            return new ItemTable();
        }
    }, (byte) 0);

    public Lazy<SessionDao> advertisementCache = new Lazy<>(new Supplier<SessionDao>() {
        @Override
        public final SessionDao get() {
            return new AdvertisementTable();
        }
    }, (byte) 0);

    public Lazy<IdDao> freqControlCache = new Lazy<>(new Supplier<IdDao>() {
        @Override
        public final IdDao get() {
            return new IdTable();
        }
    }, (byte) 0);

    private Lazy<LogDao> monitorCacheTable = new Lazy<>(new Supplier<LogDao>() {
        @Override
        public final LogDao get() {
            return new MonitorCacheTable();
        }
    }, (byte) 0);

    public Lazy<TimeDao> monitorTable = new Lazy<>(new Supplier<TimeDao>() {
        @Override
        public final TimeDao get() {
            return new MonitorTable();
        }
    }, (byte) 0);

    private Lazy<FlushDao> transmitRequestCache = new Lazy<>(new Supplier<FlushDao>() {
        @Override
        public final FlushDao get() {
            return new TransmitRequestTable();
        }
    }, (byte) 0);

    /**
     * The private constructor leaves SingletonHolder as the only place that creates a registry.
     */
    private CacheRegistry() {}

    public static final class SingletonHolder {
        /**
         * The JVM runs this initializer once, when SingletonHolder is first used, such as on the
         * first getInstance call. Class initialization is thread-safe, so every caller gets the
         * same registry.
         */
        private static CacheRegistry instance = new CacheRegistry();

        public static CacheRegistry getInstance() {
            return instance;
        }
    }

	public final ItemDao getPlacementCache() {
		return placementCache.get();
	}

	public final LogDao getMonitorCacheTable() {
		return monitorCacheTable.get();
	}

	public final FlushDao getTransmitRequestCache() {
		return transmitRequestCache.get();
	}
}
