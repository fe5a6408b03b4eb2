/*
 * Stand-in for the Facebook SDK (a sign-in service that can't be had here): the answer of a
 * Graph request.
 */
package com.facebook;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GraphResponse {
    public static class Error {
        private final String message;

        Error(String message) {
            this.message = message;
        }

        public String getErrorMessage() {
            return message;
        }
    }

    private final Error error;
    private final HttpURLConnection connection;

    GraphResponse(String errorMessage, final int code) {
        this.error = errorMessage == null ? null : new Error(errorMessage);
        // This connection only reports the given code; the real SDK's response holds the
        // connection its request used.
        this.connection = new HttpURLConnection(null) {
            {
                this.responseCode = code;
            }

            @Override
            public void connect() throws IOException {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
    }

    public Error getError() {
        return error;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }
}
