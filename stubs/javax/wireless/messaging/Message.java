/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry here serves: only the
 * members the game calls.
 */
package javax.wireless.messaging;

public interface Message {
	String getAddress();

	void setAddress(String address);
}
