/*
 * Receives socket events: messages as JSON or text, named events with arguments, errors, connect
 * and disconnect, each with an optional acknowledgement.
 */
package io.socket.origin;

import org.json.JSONObject;

public interface IOCallback {

	public void onMessage(JSONObject json, IOAcknowledge ack);

	public void onMessage(String data, IOAcknowledge ack);

	public void on(String event, IOAcknowledge ack, Object... args);

	public void onError(SocketIOException socketIOException);

	public void onDisconnect();

	public void onConnect();

}
