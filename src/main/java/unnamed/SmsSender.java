package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** This is a simple utility class to call in order to send
  * an SMS message from the App.
  */

public final class SmsSender {

	/////////////////////////////// public METHODS //////////////////////////////

	/** Sends the message to the number on a new thread and reports the
	  * outcome to the callback.
	  */
	public static final void sendSms(final ResultCallback callback, final String message, final String number) {
		// Sending blocks, so it runs on its own thread. Both callbacks are invoked on this new
		// thread, not on the caller's.
		Thread thread = new Thread() {

			////////////////////////////// public METHODS //////////////////////////////

			public void run() {
				MessageConnection smsconn = null;
				try {
					smsconn = (MessageConnection) Connector.open("sms://" + number);
					TextMessage sms = (TextMessage) smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
					sms.setPayloadText(message);
					smsconn.send(sms);
					smsconn.close();
					callback.onSmsSent();
				} catch (Exception e) {
					// Any failure reports onSmsFailed, from opening the connection through
					// sending; a connection that was opened is closed first.
					try {
						if (smsconn != null)
							smsconn.close();
					} catch (Exception closeFailure) {
					}
					callback.onSmsFailed();
				}
			}
		};
		thread.start();
	}
}
