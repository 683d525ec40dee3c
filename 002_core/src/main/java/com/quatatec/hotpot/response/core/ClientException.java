/*
 * Marks a failure as HTTP 400 Bad Request, passing the reason and optional cause on to Spring's
 * ResponseStatusException.
 */
package com.quatatec.hotpot.response.core;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

public class ClientException extends ResponseStatusException {

    public ClientException(String reason) {
        // A null cause means no underlying exception is attached.
        this(reason, null);
    }

    public ClientException(String reason, Throwable cause) {
        super(HttpStatus.BAD_REQUEST, reason, cause);
    }
}
