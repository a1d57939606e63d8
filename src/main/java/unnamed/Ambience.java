/*
 * A singleton countdown: setStage or load fills it and starts it, update takes one step per call
 * while it runs, and isDone reports an empty meter. draw shows the part left as a bar. getBytes
 * and load keep total and left as two big-endian ints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The level's meter: it runs down one step each play update, is drawn at the foot of the screen,
 * and when it is done the explorer dies. Saved after the explorer in record 102.
 */
public class Ambience {
	private static Ambience instance;
	private int total = 1;
	private int left = 1;
	private boolean running;

	public static Ambience getInstance() {
		if (instance == null) {
			instance = new Ambience();
		}
		return instance;
	}

	/**
	 * A full meter for this level: 2400 steps and 120 more for each later level.
	 */
	public void setStage(int level) {
		// Level 3 gives 2400 + 360 = 2760 steps.
		total = 2400 + level * 120;
		left = total;
		running = true;
	}

	public void update() {
		if (running && left > 0) {
			left--;
		}
	}

	public boolean isDone() {
		return running && left <= 0;
	}

	public void stop() {
		running = false;
	}

	public byte[] getBytes() {
		return Level.concat(ByteCodec.toBytes(total), ByteCodec.toBytes(left));
	}

	public void load(byte[] data) {
		// Shorter or null data is ignored and the meter keeps its current state.
		if (data != null && data.length >= 8) {
			total = ByteCodec.readInt(data, 0);
			left = ByteCodec.readInt(data, 4);
			running = true;
		}
	}

	public void draw(Graphics g) {
		int h = Fonts.font.getHeight();
		int y = ScreenSize.height - h + 2;
		int w = ScreenSize.width - 40;
		g.setColor(0x402000);
		g.fillRect(20, y, w, h - 4);
		// The bar turns red once less than a quarter is left: with total 2400 it goes red when
		// left drops below 600.
		g.setColor(left * 4 < total ? 0xE02020 : 0xE0B020);
		// The width scales by left/total; total 0 draws no bar instead of dividing by zero.
		g.fillRect(20, y, total > 0 ? w * left / total : 0, h - 4);
	}
}
