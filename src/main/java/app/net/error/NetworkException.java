/*
 * An IOException subtype that carries only a message.
 */
package app.net.error;

import java.io.IOException;

public final class NetworkException extends IOException {
    public NetworkException(String message) {
        super(message);
    }
}
