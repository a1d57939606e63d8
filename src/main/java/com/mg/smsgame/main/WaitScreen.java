/*
 * Loading screen that clears to black, prints a wait message above the centre and draws a row of
 * icons. The number of icons grows with progress.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Fonts;
import unnamed.ImageLoader;
import unnamed.LoadingScreen;
import unnamed.ScreenSize;

public class WaitScreen extends LoadingScreen {
	private int waitX ;
	private int waitY ;
	private Image waitIcon;
public WaitScreen(){
	// Centres a 110-pixel-wide row of icons.
	waitX =  (ScreenSize.width - 110) >> 1;
	waitY = (ScreenSize.height >> 1) ;
	waitIcon = ImageLoader.loadImageAuto("/images/menu/wait");
}

public void drawWaitMessage(Graphics g){
	g.setColor(0);
	g.fillRect(0, 0, ScreenSize.width , ScreenSize.height);

	Fonts.normal.drawText(g, "Vui l\u00f2ng ch\u1edd...",
			ScreenSize.width / 2,
			(ScreenSize.height >> 1) - Fonts.normal.getHeight(),
			Graphics.HCENTER);

}
protected void paintSpinner(Graphics g) {
	drawWaitMessage(g);
	g.setColor(0xffffff);
	// One slot per 10 progress units, with slot 0 skipped. For progress 50, four icons are drawn
	// at waitX + 15 through waitX + 45.
	for(int i = 0; i <progress/10; i++){
		if(i > 0){
			g.drawImage(waitIcon, 5 + waitX + (i * 10), waitY + 5,  Graphics.VCENTER|Graphics.HCENTER);
		}
	}
	
}
}
