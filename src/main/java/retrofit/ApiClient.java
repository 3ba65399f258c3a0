package retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the more-apps server. Its address is the system property
 * more_apps_url, which by default points at the server's stand-in on this machine
 * (stubs/more_apps_server.py).
 */
public class ApiClient {

    public static Retrofit getClient() {
        // The property is read on every call, so a value set later applies to the next client.
        // Retrofit requires the base URL to end in a slash.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("more_apps_url", "http://127.0.0.1:8321/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
