package app.velvotor;

import app.tasks.Task;

/**
 *
 * 获取AppSetId
 */
public interface VelvoTorClient {
    /**
     * 获取appSetId
     */
    Task<VelvoTorInfo> getTask();
}
