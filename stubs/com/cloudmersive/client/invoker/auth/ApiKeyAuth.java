// Stands in for the Cloudmersive client's com.cloudmersive.client.invoker.auth.ApiKeyAuth:
// keeps the key; the local conversion needs none.
package com.cloudmersive.client.invoker.auth;

public class ApiKeyAuth implements Authentication {
    private String apiKey;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
