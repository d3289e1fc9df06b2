package io.socket.origin;

/**
 * An error of the socket connection, handed to IOCallback.onError.
 */
public class SocketIOException extends Exception {

	public SocketIOException(String message) {
		super(message);
	}

	public SocketIOException(String message, Exception ex) {
		super(message, ex);
	}

}
