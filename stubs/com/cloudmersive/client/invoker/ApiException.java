// Stands in for the Cloudmersive client's com.cloudmersive.client.invoker.ApiException:
// the conversion failed (here: the input could not be read).
package com.cloudmersive.client.invoker;

public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause);
    }
}
