package com.dalsaria.euthenia.provider.bll.executor;

/**
 * 任务执行器
 * 用作线程池调度
 */
public interface TaskExecutor {
}
