/*
 * Packs an int as four bytes, high byte first, and reads it back. & 0xff stops each byte's sign
 * from spreading; for example, 600 gives 0, 0, 2, 88.
 */
package unnamed;

/**
 * Big-endian 4-byte integers.
 */
public class ByteCodec {
	public static int readInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8)
				| (b[off + 3] & 0xff);
	}

	public static byte[] toBytes(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	/**
	 * The length that a packed image keeps in its first four bytes.
	 */
	public static int decodeLength(byte[] header) {
		return readInt(header, 0);
	}
}
