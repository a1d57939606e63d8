/*
 * Stand-in for the operator's SMS gateway and its billing, which cannot be had here. MicroEmulator
 * opens it for "sms://" addresses. It keeps each message sent and answers every one with
 * "UNPAID"; only a test's own call to setPaid(true) makes it answer "PAID".
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	private static boolean paid = false;
	private static Vector sent = new Vector();
	private String address;
	private Message answer;

	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * The messages sent so far, each as "address text".
	 */
	public static Vector getSent() {
		return sent;
	}

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection c = new Connection();
		c.address = name;
		return c;
	}

	/**
	 * Ignores type, always returning a text message; the real API rejects unknown types.
	 */
	public Message newMessage(String type) {
		Text m = new Text();
		m.setAddress(address);
		return m;
	}

	public void send(Message msg) throws IOException {
		if (!(msg instanceof TextMessage)) {
			throw new IOException("text messages only");
		}
		sent.addElement(msg.getAddress() + " " + ((TextMessage) msg).getPayloadText());
		Text reply = new Text();
		reply.setAddress(msg.getAddress());
		reply.setPayloadText(paid ? "PAID" : "UNPAID");
		answer = reply;
	}

	/**
	 * Throws when nothing waits, where the real API blocks until a message arrives.
	 */
	public Message receive() throws IOException {
		if (answer == null) {
			throw new IOException("nothing sent");
		}
		Message m = answer;
		answer = null;
		return m;
	}

	/**
	 * Empty: the connection stays usable after close.
	 */
	public void close() {
	}

	static class Text implements TextMessage {
		private String address;
		private String text;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
