/*
 * Runs an operation and repeats it only on SQLiteDatabaseLockedException, with no delay between
 * attempts.
 */
package com.dalsaria.euthenia.b.b.b.database;

import android.database.sqlite.SQLiteDatabaseLockedException;

import com.dalsaria.euthenia.util.function.Provider;

/**
 * 数据库重试
 */
public class LockRetrier<T> {

	private static final String TAG = LockRetrier.class.getSimpleName();

	/**
	 * 接口：对象获取的方法
	 */
	private Provider<T> operation;
	/**
	 * 当前数量
	 */
	private int retryCount = 0;
	/**
	 * 最大数量
	 */
	private int maxRetries = 3;

	public LockRetrier(Provider<T> operation) {
		this.operation = operation;
	}

	//得到对象
	public final T execute() {
		while (true) {
			try {
				return operation.get();
			} catch (SQLiteDatabaseLockedException e) {
				// With maxRetries at 3, the operation runs at most four times, and the fourth lock
				// exception is rethrown. The counter is never reset.
				if (retryCount < maxRetries) {
					retryCount++;
				} else {
					throw e;
				}
			}
		}
	}
}
