package app.appset;

import app.tasks.Task;

/**
 *
 * 获取AppSetId
 */
public interface AppSetIdClient {
    /**
     * 获取appSetId
     */
    Task<AppSetIdInfo> getTask();
}
