/*
 * Entry point for the game. The constructor passes fixed settings to the base class and sets the
 * game type. initGame sets the screen border, installs a MainGame with a WaitScreen as its loading
 * screen, requests the first state change and loads the "fight" effects. The pause, resume and
 * tick hooks are empty.
 */
package com.mg.smsgame.main;

import unnamed.Config;
import unnamed.DialogManager;
import unnamed.EffectLoader;
import unnamed.Log;
import unnamed.MusicPlayer;
import unnamed.ScreenSize;

public class BiAnLangMoMIDlet extends MGMIDlet {
	public BiAnLangMoMIDlet() {
		super(false, "LANGMO", "OLA", "17531", "37");
		
		Config.gameType = 9;
	}

	protected void onPause() {
		
		
	}

	
	protected void onResume() {
		
	}

	protected void onTick(long total_delta) {
		
		
	}

	protected void initGame(boolean firstTime) {
		ScreenSize.borderWidth =4;
		ScreenSize.borderOffset =0;
		ScreenSize.borderColor = 0x3366DD;
		DialogManager.getInstance().game= new MainGame();
		
		DialogManager.getInstance().game.setLoadingScreen(new WaitScreen());
		
		DialogManager.getInstance().game.changeState(-1,1,false);
		EffectLoader.getInstance().load("fight");
		
		Log.print("load effect trong khoi tao midlet");
		
	}
	
	
	/**
	 * Stops whatever is playing before preparing the new track, so the previous one does not keep
	 * running. The loop argument is passed through unchanged.
	 */
	public static void playMusic(String name,int loop){
		MusicPlayer.getInstance().stop();
		MusicPlayer.getInstance().prepare(name, loop);
		MusicPlayer.getInstance().play();
		
	}

	
	

}
