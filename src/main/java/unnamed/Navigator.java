/*
 * Sends one purchase message and waits for the reply on the same connection, so buy blocks the
 * calling thread until receive returns or fails. Either way a notice dialog is shown, and the
 * shared static listener closes it on any command.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import com.mg.smsgame.main.Action;
import com.mg.smsgame.main.CommandListener;
import com.mg.smsgame.main.MGMIDlet;

/**
 * Buys by SMS: the MIDlet's keyword, the item and its index or name go to the short code, the
 * operator answers PAID or not, the player is told, and the action runs only when paid.
 */
public class Navigator implements CommandListener {
	private static Navigator listener = new Navigator();

	public static boolean execute(String item, int index, Action action) {
		// e.g. keyword K, item GIFT and index 0 give "K GIFT 0".
		return buy(new StringBuffer(MGMIDlet.getInstance().keyword).append(' ').append(item).append(' ')
				.append(index).toString(), action);
	}

	public static boolean open(String item, String name, Action action) {
		return buy(new StringBuffer(MGMIDlet.getInstance().keyword).append(' ').append(item).append(' ')
				.append(name).toString(), action);
	}

	static boolean buy(String text, Action action) {
		// Stays false on any failure, so the action runs only when the reply is a text that reads
		// exactly PAID.
		boolean paid = false;
		try {
			MessageConnection conn = (MessageConnection) Connector.open("sms://" + MGMIDlet.getInstance().shortCode);
			try {
				TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
				msg.setPayloadText(text);
				conn.send(msg);
				Message answer = conn.receive();
				paid = answer instanceof TextMessage && "PAID".equals(((TextMessage) answer).getPayloadText());
			} finally {
				conn.close();
			}
		} catch (Exception e) {
			Log.warn("sms " + text + ": " + e);
		}
		Log.log("sms " + text + (paid ? " paid" : " unpaid"));
		if (paid && action != null) {
			action.run();
		}
		// The notice depends only on paid, so a failed send is shown the same way as a refusal.
		TimedScene told = DialogManager.create("Th\u00f4ng b\u00e1o", paid ? "Giao d\u1ecbch th\u00e0nh c\u00f4ng. C\u1ea3m \u01a1n b\u1ea1n!"
				: "Giao d\u1ecbch kh\u00f4ng th\u00e0nh c\u00f4ng, b\u1ea1n ch\u01b0a b\u1ecb t\u00ednh ph\u00ed.", "\u0110\u00f3ng", 0, 1);
		told.setListener(listener);
		DialogManager.getInstance().show(told, true);
		return paid;
	}

	/**
	 * Any command from the notice closes it.
	 */
	public void onCommand(int select, int command) {
		DialogManager.getInstance().close(false);
	}
}
