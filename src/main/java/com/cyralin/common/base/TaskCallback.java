package com.cyralin.common.base;

/**
 * 后台任务的回调：doInBackground 在后台线程收到结果，随后 onCompleted 在主线程执行；
 * 出错时在主线程调用 onError
 */
public interface TaskCallback {

    /**
     * @return true 表示结果已处理完，不再调用 onCompleted
     */
    boolean doInBackground(Object result);

    void onCompleted();

    void onError(Throwable throwable);
}
