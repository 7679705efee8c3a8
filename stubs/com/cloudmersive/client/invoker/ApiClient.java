// Stands in for the Cloudmersive client's com.cloudmersive.client.invoker.ApiClient: holds the "Apikey" authentication.
package com.cloudmersive.client.invoker;

import com.cloudmersive.client.invoker.auth.ApiKeyAuth;
import com.cloudmersive.client.invoker.auth.Authentication;

public class ApiClient {
    private final ApiKeyAuth apikey = new ApiKeyAuth();

    public Authentication getAuthentication(String authName) {
        return "Apikey".equals(authName) ? apikey : null;
    }
}
