/*
 * Creates a Retrofit instance for the given base URL, using an OkHttp client that waits up to 60
 * seconds to connect and up to 60 seconds to read. A new client is built on every call.
 */
package delta.com.deltaiautoservice.WebService;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

/**
 * Builds the Retrofit client for a base URL. When the setting api.host (a system property such
 * as "127.0.0.1:8080") is given, it replaces the host and port of the base URL and the path stays;
 * that host is reached over plain HTTP.
 */
public class APIClient {

    public static Retrofit getClient(String baseUrl) {
        HttpUrl url = HttpUrl.get(baseUrl);
        String apiHost = System.getProperty("api.host");
        if (apiHost != null && !apiHost.isEmpty()) {
            HttpUrl host = HttpUrl.get("http://" + apiHost + "/");
            url = url.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .build();
    }
}
