// Stands in for the Cloudmersive client's com.cloudmersive.client.invoker.Configuration: the default client.
package com.cloudmersive.client.invoker;

public class Configuration {
    private static final ApiClient defaultApiClient = new ApiClient();

    public static ApiClient getDefaultApiClient() {
        return defaultApiClient;
    }
}
