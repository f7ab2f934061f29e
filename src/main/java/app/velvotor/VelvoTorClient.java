package app.velvotor;

/**
 *
 * 获取AppSetId
 */
public interface VelvoTorClient {
    /**
     * 获取appSetId
     */
    e7.h_2<VelvoTorResult> getTask();
}
