/*
 * Callback through which a receiver acknowledges a message, passing any reply arguments.
 */
package io.socket.origin;

public interface IOAcknowledge {

	public void ack(Object... args);

}
