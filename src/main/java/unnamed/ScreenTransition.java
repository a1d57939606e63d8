/*
 * Black-fill screen transition: setState presets the shared position and size fields for a mode,
 * update advances them each frame until finished, and render fills rectangles or an arc in black.
 * The four fields mean different things per mode, as offsets, widths or heights.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScreenTransition extends Effect {
	private int stepX;
	private int arcAngle;

	private int growStep;

	public void update() {
		if (finished) {
			return;
		}

		switch (state) {
		default:
			break;
		case 0:
			// Mode 0 grows four corner boxes, 6 wide and 8 tall per frame; at width 240 posX first
			// passes 120 on frame 21.
			posX += 6;
			sizeW += 8;
			posY = ScreenSize.width - posX;
			sizeH = ScreenSize.height - sizeW;
			if (posX > ScreenSize.width >> 1) {
				finished = true;
			}
			break;
		case 3:
			// Full-height band widening from the center; it ends once its width passes the screen
			// width.
			posX += 10;
			posY = (ScreenSize.width - posX) >> 1;
			if (posY  < 0) {
				finished = true;
			}
			break;
		case 4:
			// Full-width band growing from the middle until its height passes the screen height.
			sizeW += 10;
			sizeH = (ScreenSize.height - sizeW) >> 1;
			if (sizeH   < 0) {
				finished = true;
			}
			break;
		case 2:
			// Left and right bands, each posX wide, close in until they pass the middle.
			posX += 10;
			posY = ScreenSize.width - posX;
			if (posX > ScreenSize.width >> 1) {
				finished = true;
			}
			break;

		case 5:
			// The arc turns 20 degrees per frame and ends past 630, which takes 32 frames, while
			// the box grows by growStep each frame.
			arcAngle += 20;
			sizeW += growStep;
			posX += growStep;
			posY = (ScreenSize.width - posX) >> 1;
			sizeH = (ScreenSize.height - sizeW) >> 1;
			if (arcAngle > 630) {
				finished = true;
			}

			break;
		case 1:
			// Top and bottom bands close in until each passes half the height.
			sizeW += 10;
			sizeH = ScreenSize.height - sizeW;
			if (sizeW > ScreenSize.height >> 1) {
				finished = true;
			}
			break;
		case 6:
			// Steps grow 2, 4, 6, so posX after n frames is n(n+1); at width 240 frame 11 gives
			// 132, and the right band is pinned to the middle.
			stepX += 2;
			posX += stepX;
			sizeW += stepX;

			posY = ScreenSize.width - posX;
			sizeH = ScreenSize.height - sizeW;
			if (posX > ScreenSize.width >> 1) {
				posY = ScreenSize.width >> 1;
				sizeH = ScreenSize.height >> 1;
				finished = true;
				stepX = 0;
			}
			break;
		}
	}

	public void render(Graphics g) {
		g.setColor(0x000000);
		switch (state) {
		default:
			break;
		case 0:
			g.fillRect(0, 0, posX, sizeW);// trai tren
			g.fillRect(0, sizeH, posX, sizeW);// trai duoi
			g.fillRect(posY, 0, posX, sizeW);//phai tren
			g.fillRect(posY, sizeH, posX, sizeW);//phai duoi
			break;
		case 3:
		case 4:
			g.fillRect(posY, sizeH, posX, sizeW);
			break;
		case 1:
			g.fillRect(0, 0, posX, sizeW);
			g.fillRect(posY, sizeH, posX, sizeW);
			break;

		case 5:
			g.setColor(0x000000);
			g.fillArc(posY, sizeH, posX, sizeW, -arcAngle, 30);
			break;
		case 2:
			g.fillRect(0, 0, posX, sizeW);//tren
			g.fillRect(posY, sizeH, posX, sizeW);//duoi

			break;
		
		case 6:

			g.fillRect(0, 0, ScreenSize.width, sizeW);// tren
			g.fillRect(0, 0, posX, ScreenSize.height);// trai
			g.fillRect(posY, 0, posX, ScreenSize.height);// phai
			g.fillRect(0, sizeH, ScreenSize.width, sizeW);// duoi
			break;
		}

	}

	/**
	 * Modes not listed leave all fields unchanged.
	 */
	public void setState(int newState) {
		switch (newState) {
		default:
			break;
		case 0:
			posX = 0;
			sizeW = 0;
			sizeH = 0;
			posY = 0;
			break;
		case 3:
			posX = 0;
			sizeW = ScreenSize.height;
			sizeH = 0;
			break;
		case 4:
			sizeW = 0;
			posX = ScreenSize.width;
			posY = 0;
			break;
		case 1:
			sizeW = 0;
			posX = ScreenSize.width;
			sizeH = 0;
			posY = 0;
			break;
		case 5:
			growStep = ScreenSize.height / 15;
			sizeW = growStep;
			posX = ScreenSize.width / 10;
			posY = (ScreenSize.width - posX) >> 1;
			sizeH = (ScreenSize.height - sizeW) >> 1;
			arcAngle = 0;
			break;
		case 2:
			sizeW = ScreenSize.height;
			posX = 0;
			sizeH = 0;
			posY = 0;
			break;
		case 6:
			stepX = 0;
			sizeW = 0;
			posX = 0;
			posY = 0;
			sizeH = 0;
			break;
		}
	}

	public ScreenTransition(int initialState) {
		super(initialState);
	}
}
