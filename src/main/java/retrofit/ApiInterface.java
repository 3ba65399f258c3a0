package retrofit;

import model.MoreAppBeen;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The more-apps server's request: the apps that it lists under the app's key.
 */
public interface ApiInterface {

    /**
     * The relative path is joined to the base URL. Retrofit leaves the app_key parameter out when
     * the key is null.
     */
    @GET("more_apps")
    Call<MoreAppBeen> getDataList(@Query("app_key") String appKey);
}
