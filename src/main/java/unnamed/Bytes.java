/*
 * Copies the tail of an array from index from on; a from equal to the length gives an empty array.
 */
package unnamed;

public class Bytes {
	/**
	 * The bytes from index from to the end.
	 */
	public static byte[] slice(byte[] data, int from) {
		byte[] out = new byte[data.length - from];
		System.arraycopy(data, from, out, 0, out.length);
		return out;
	}
}
