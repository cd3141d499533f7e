// Stand-in for JSR-120 (Wireless Messaging API), which no registry serves: the called members only.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

	public static final String TEXT_MESSAGE = "text";

	public Message newMessage(String type);

	public void send(Message msg) throws IOException;
}
