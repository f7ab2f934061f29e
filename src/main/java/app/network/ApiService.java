/*
 * Retrofit generates the implementation. Both calls post URL-encoded form fields taken from a map.
 */
package app.network;

import java.util.Map;

import app.adconfig.ResponseData;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The config server's two endpoints: the config request and the crash report.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST
    Call<ResponseData> getMetaData(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * Both agent strings travel as request headers.
     */
    @FormUrlEncoded
    @POST("api/crash")
    Call<Void> sendCrashReport(@Header("User-Agent") String agent, @Header("X-Stored-User-Agent") String storedAgent, @FieldMap Map<String, String> fields);
}
