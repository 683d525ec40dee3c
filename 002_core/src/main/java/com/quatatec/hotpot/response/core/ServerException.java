/*
 * Marks a failure as HTTP 500 Internal Server Error, passing the reason and optional cause on to
 * Spring's ResponseStatusException.
 */
package com.quatatec.hotpot.response.core;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

public class ServerException extends ResponseStatusException {

    public ServerException(String reason) {
        // A null cause means no underlying exception is attached.
        this(reason, null);
    }

    public ServerException(String reason, Throwable cause) {
        super(HttpStatus.INTERNAL_SERVER_ERROR, reason, cause);
    }
}
