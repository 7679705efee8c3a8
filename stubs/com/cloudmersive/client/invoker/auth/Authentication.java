// Stands in for the Cloudmersive client's com.cloudmersive.client.invoker.auth.Authentication.
package com.cloudmersive.client.invoker.auth;

public interface Authentication {
}
