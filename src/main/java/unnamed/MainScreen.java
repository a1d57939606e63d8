/*
 * Runs the map screen in four states: a story intro dialog, the level map, an ending animation
 * where a plane flies to a spot on a map, and a stage-won scene. setState clears the soft keys,
 * then loads that state's images, commands and music; tick and paint dispatch on the same state
 * byte. onCommand handles command ids from the soft keys and dialogs, routing to other game states
 * through the dialog manager, wiping saved progress, or ending the MIDlet. The ending coordinates
 * are set only on entering state 2 and the stage scene only on entering state 3, so tick and paint
 * rely on setState having run for the current state.
 */
package unnamed;

import com.mg.smsgame.main.BiAnLangMoMIDlet;
import com.mg.smsgame.main.CommandListener;
import com.mg.smsgame.main.GameData;
import com.mg.smsgame.main.MGMIDlet;
import com.mg.smsgame.main.MainMenuScreen;
import com.mg.smsgame.main.SelectionListener;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MainScreen extends BaseScreen implements CommandListener, SelectionListener {

   public byte state;
   public byte lastState;
   /**
    * Static, set by command 4 when the stage-won scene's chest is opened.
    */
   public static boolean chestOpened;
   private Dialog dialog;
   private Image mapImage;
   private Image planeImage;
   private int mapX;
   private int mapY;
   private int planeX;
   private int planeY;
   /**
    * True once the plane has reached its target; it also reveals the congratulation text.
    */
   private boolean finished;
   private int finishCounter;
   private String[] endingText;
   private ExplorerMap explorerMap;
   private Image backgroundImage;
   private Image infoImage;
   private int screenType;
   /**
    * Ensures the middle button is added only once; states 1 and 3 share it, and only entering
    * state 3 resets it.
    */
   private boolean stageDone;
   private ExplorerStairScene stage;
   private int startX;
   private int startY;
   private int targetX;
   private int targetY;
   /**
    * X of the ending label, which slides left toward targetX after the plane's x is clamped.
    */
   private int centerX;


   public MainScreen(int screenType) {
      this(screenType, (byte)0);
   }

   /**
    * The start state comes from screenType and saved data. Type 5 opens the stage-won scene.
    * Otherwise record 100 with every site done gives state 2, any other record 100 gives state 1,
    * and no record gives the intro. lastState is still -1 here, so the first setState sees no
    * previous state.
    */
   public MainScreen(int screenType, byte mode) {
      this.state = 0;
      this.lastState = -1;
      this.finished = false;
      this.setBackdrop((ColorBar)null);
      // The screen is its own command listener, so soft-key ids come to onCommand.
      this.setListener(this);
        
         this.screenType = screenType;
         if(this.screenType == 5) {
            this.setState(this.lastState, (byte)3);
         } else {
            if(RecordStoreCache.contains(Config.cache, 100)) {
               GameProgress.getInstance().load();
               if(GameProgress.getInstance().isDone()) {
                  this.setState(this.lastState, (byte)2);
                  return;
               }

               this.setState(this.lastState, (byte)1);
               return;
            }

            this.setState(this.lastState, (byte)0);
         }
      }
   
   
   // 0: story intro, 1: level map, 2: ending animation, 3: stage won
   public void setState(byte oldState, byte newState) {
      // All three soft keys are cleared first, so no command from the previous state survives.
      this.setLeftButton((Scene)null);
      this.setRightButton((Scene)null);
      this.setMiddleButton((Scene)null);
      this.state = newState;
      switch(newState) {
      case 0:
			// Loaded once and reused by the help dialog in command 3, which relies on this state
			// having run first.
			if (backgroundImage == null) {
				backgroundImage = ImageLoader.loadImageAuto("/images/background/paramid");
			}

			// The skip command's id 3 opens the help dialog.
			dialog = Dialog.create("Cốt Truyện", "Bảo vệ xuất sắc đề tài luận văn tiến sĩ khảo cổ học ở Anh, Tuyết Trang may mắn được chọn tham dự buổi khai trương triển lãm các di vật của người Inca ở Peru. Cô vô tình phát hiện bí mật về những di vật của các nền văn minh cổ xưa. Trở về Việt Nam, Tuyết Trang có dịp gặp gỡ nữ tỷ phú Mai Thanh – một người đam mê cổ vật. Nữ tỷ phú đồng ý tài trợ chi phí cho cô đi tìm di vật của các nền văn minh cổ đại còn sót lại. Tuyết Trang bắt đầu hành trình tìm kiếm mà không hề hay biết nguy hiểm đang chờ ở phía trước...", null,
					null, null, new Command("Bỏ qua", 0x03));
			dialog.setBackground(new ImageSprite(backgroundImage,  ScreenSize.width >> 1,
					ScreenSize.height >> 1,Graphics.HCENTER | Graphics.VCENTER));
			// The minus binds before the shift, centering the 149-pixel box: a 240-pixel-wide
			// screen gives x 45.
			dialog.setBounds( ScreenSize.width - 149 >> 1,  ScreenSize.height - 149 >> 1, 149, 149);
			dialog.setSelectionListener(this);
			dialog.setListener(this);
			dialog.setBackdrop((ColorBar) null);
			DialogManager.getInstance().show(dialog, false);
			BiAnLangMoMIDlet.playMusic("map", -1);
			
         break;
      case 1:
    	  // The map is laid out for 240 by 320 and centered, so a 176-pixel-wide screen gives a
    	  // negative x of -32.
    	  explorerMap = new ExplorerMap(width - 240 >> 1, height - 320 >> 1,GameProgress.getInstance().getStage());
    	  // Screens 180 pixels wide or less get the short label.
    	  setLeftButton(width > 180 ? new Command("Thông tin", 0x05) : new Command("t.tin", 0x05));
    	  setRightButton(new Command("Thoát", 0x01));
         // Coming from the intro, the same track already plays from state 0 and is not restarted.
         if(oldState != 0) {
            BiAnLangMoMIDlet.playMusic("map", -1);
         }
         break;
      case 2:
         // The map is centered horizontally and bottom-aligned, the target is a fixed point inside
         // it, and the plane starts at bottom center.
         this.mapImage = ImageLoader.loadImageAuto("/images/map/mapnew");
         this.planeImage = ImageLoader.loadImageAuto("/images/map/planebig");
         this.mapX =  ScreenSize.width - this.mapImage.getWidth() >> 1;
         this.mapY =  ScreenSize.height - this.mapImage.getHeight();
         this.targetX = this.mapX + 46;
         this.targetY = this.mapY + 85;
         this.startX =  ScreenSize.width >> 1;
         this.startY =  ScreenSize.height;
         this.planeX = this.startX;
         this.planeY = this.startY;
         this.centerX =  ScreenSize.width >> 1;
         this.endingText = Fonts.wrapText("Chúc mừng bạn đã tìm được những cổ vật. Bạn có muốn thử những game khác không?",  ScreenSize.width - 20);
         BiAnLangMoMIDlet.playMusic("endGame_congratulations", -1);
         break;
      case 3:
         this.stageDone = false;
         this.stage = new ExplorerStairScene();
         BiAnLangMoMIDlet.playMusic("stagewin", 1);
      }

      this.lastState = this.state;
   }

   public void tick() {
      switch(this.state) {
      case 1:
		try {
		
			explorerMap.update();
			// The enter command, id 0, appears once the map reports it is finished.
			if (explorerMap.isFinished() && !stageDone) {
				this.setMiddleButton(new Command("Vào", 0));
				stageDone = true;
			}
			
		} catch (Exception e) {
			// A failed map update is printed and skipped, so the screen keeps ticking.
			e.printStackTrace();
		}
    	  
         break;
      case 2:
         // the plane flies diagonally until it reaches its spot on the map
         if(this.planeX == this.targetX && this.planeY == this.targetY) {
            this.finished = true;
            this.finishCounter++;
            // The exit dialog comes from the eleventh tick spent at the target onward.
            if(this.finishCounter > 10) {
               this.showExitDialog();
            }
            return;
         }

         // The target is recomputed because mapX and mapY can change below, which moves the point
         // the plane is heading for.
         this.targetX = this.mapX + 46;
         this.targetY = this.mapY + 85;
         // The plane moves one pixel up and one pixel left per tick, and each axis clamps at the
         // target on its own. On screens under 320 high, a map still above the top edge scrolls
         // down one pixel per tick until y reaches the target.
         this.planeY--;
         this.planeX--;
         if(this.planeY < this.targetY) {
            this.planeY = this.targetY;
         } else if( ScreenSize.height < 320 && this.mapY < 0) {
            this.mapY++;
         }

         if(this.planeX < this.targetX) {
            this.planeX = this.targetX;
            // After the x clamp, the label slides left one pixel per tick until it lines up with
            // the target.
            if(this.centerX > this.targetX) {
               this.centerX--;
            }
         } else if( ScreenSize.width < 240 && this.mapX < 0) {
            this.mapX++;
         }
         break;
      case 3:
    	  this.stage.update();
         if(!this.stageDone && this.stage.finished) {
            // Id 4 opens the chest once the stair scene reports finished.
            this.setMiddleButton(new Command("Mở Ngăn chứa", 4));
            this.stageDone = true;
         }
      }

   }

   protected void showExitDialog() {
      // The first answer maps to command 7, which leaves the game, and the second to command 1.
      TimedScene dialog = DialogManager.create("Chú ý", "bạn có muốn thử sức với những game khác của chúng tôi không?", "Có", 7, "Không", 1, 1);
      dialog.setListener(this);
      DialogManager.getInstance().show(dialog, true);
   }

   protected void exitGame() {
      try {
         // The dialog is closed before the platform request.
         DialogManager.getInstance().close(true);
         MIDlet midlet = MGMIDlet.getInstance();
         // The portal request comes before destruction. If the request or the sleep throws,
         // the MIDlet still ends.
         midlet.platformRequest("http://portal.example");
         Thread.sleep(1000L);
      } catch (Exception e) {
         e.printStackTrace();
      }
      MGMIDlet.getInstance().notifyDestroyed();

   }

   public void paint(Graphics g) {
      
      switch(this.state) {
      case 1:
         
			try {
				explorerMap.paint(g);
			} catch (Exception e) {
				e.printStackTrace();
			}
		break;
      case 2:
         g.drawImage(this.mapImage, this.mapX, this.mapY, 0);
         g.drawImage(this.planeImage, this.planeX, this.planeY, Graphics.HCENTER | Graphics.VCENTER);
         // A line runs from the plane's bottom edge to the label 40 pixels below and centered at
         // centerX.
         int planeBottom = this.planeY + this.planeImage.getHeight() / 2;
         g.drawLine(this.planeX, planeBottom, this.centerX, planeBottom + 40);
         Fonts.titleFont.drawText(g, "THE END!", this.centerX, planeBottom + 40, 0x01);
         if(this.finished) {
            Fonts.titleFont.drawText(g, "!!!Xin Chúc Mừng!!!",  ScreenSize.width >> 1, 5, 0x01);
            Fonts.drawLines(g, Fonts.bodyFont, this.endingText, 5, 30,  ScreenSize.width, 200, 0x01);
         }
         break;
      case 3:
         g.setColor(0);
         // The scene is drawn over a black fill covering the whole screen.
         g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
         this.paintStage(g);
      }

        
      
   }

   private void paintStage(Graphics g) {
	   this.stage.draw(g);
   }

   public void onCommand(int x, int id) {
      switch(id) {
      case 0:
         // Id 0 enters the selected level through game state 7 with argument 5.
         DialogManager.getInstance().game.changeState(7, 5, true);
         break;
      case 1:
         // In the ending state, declining also wipes saved progress and slots and selects slot 1;
         // every state then resets progress and moves to game state 7 with argument 2.
         if(this.state == 2) {
            GameProgress.getInstance().reset();
            MainMenuScreen.resetProgress();
            SaveSlot.clearSlots();
            SaveSlot.setSlot(1);
            DialogManager.getInstance().close(false);
         }

         GameProgress.getInstance().reset();
         DialogManager.getInstance().game.changeState(7, 2, true);
         break;
      case 2:
         DialogManager.getInstance().close(false);
         // The current state, 0 while the intro runs, is passed as oldState, so the map state does
         // not restart the music.
         this.setState(this.state, (byte)1);
         break;
      case 3:
         DialogManager.getInstance().close(false);
         this.dialog = Dialog.create("Hướng dẫn", "@*Cách Chơi:@-điều khiển: bấm phím 2,4,6,8 để di chuyển @-phím 5 đứng tại chỗ chờ quái vật đi@-phím * để dùng đèn@@*quy luật:@1. mỗi lần nhân vật di chuyển 1 ô, quái vật di chuyển 2 ô, bò cạp sẽ di chuyển 1 ô. @2. tránh xa những cái bẫy. @3. cách di chuyển:@+Quái vật và bò cạp thường sẽ ưu tiên di ngang trước, sau đó đi dọc.@+ quái vật và bò cạp đặc biệt sẽ ưu tiên đi dọc trước, sau đó đi ngang.@4. nếu 1 màn chơi có nhiều hơn một quái vật hoặc bò cạp. thì việc đầu tiên bạn nên làm là dụ cho chúng vào 1 ô, để chúng đánh nhau. khi còn càng ít đối thủ bạn càng dễ chiến thắng.@5. Khi thấy chìa khóa. bạn chạm vào sẽ làm thay đổi trạng thái của sẽ đóng lại hay mở ra.@6. khi nào bạn thấy khó khăn hãy vào của hàng của chúng tôi, nơi đó bạn sẽ thấy những sản phẩm giúp bạn đạt được chiến thắng.@   chúc bạn thành công!", null, null,
            null, new Command("Bỏ qua", 2));
         this.dialog.setBackground(new ImageSprite(this.backgroundImage,  ScreenSize.width >> 1,  ScreenSize.height >> 1, Graphics.HCENTER | Graphics.VCENTER));
         this.dialog.setBounds( ScreenSize.width - 149 >> 1,  ScreenSize.height - 149 >> 1, 149, 149);
         // The help dialog's selection goes to a separate listener object, not to this screen's
         // onSelect.
         this.dialog.setSelectionListener(new DialogListener(this));
         this.dialog.setListener(this);
         this.dialog.setBackdrop((ColorBar)null);
         DialogManager.getInstance().show(this.dialog, false);
         break;
      case 4:
         chestOpened = true;
         DialogManager.getInstance().game.changeState(7, 3, true);
         // The chest returns to game state 7 with argument 3 and restores the current save slot.
         SaveSlot.restoreSlot(SaveSlot.getSlot());
         BiAnLangMoMIDlet.playMusic("menu", -1);
         break;
      case 5:
         // The current site (stage) indexes both backgroundPaths and levelDescriptions, so it must
         // be in range for both.
         this.infoImage = ImageLoader.loadImageAuto(GameData.backgroundPaths[GameProgress.getInstance().getStage()]);
         this.dialog = Dialog.create("Thông Tin", GameData.levelDescriptions[GameProgress.getInstance().getStage()], null, null, null,
            new Command("Đóng", 6));
         this.dialog.setBackground(new ImageSprite(this.infoImage,  ScreenSize.width >> 1,  ScreenSize.height >> 1, Graphics.HCENTER | Graphics.VCENTER));
         this.dialog.setBounds( ScreenSize.width - 149 >> 1,  ScreenSize.height - 149 >> 1, 149, 149);
         this.dialog.setListener(this);
         this.dialog.setBackdrop((ColorBar)null);
         DialogManager.getInstance().show(this.dialog, false);
         break;
      case 6:
         DialogManager.getInstance().close(false);
         break;
      case 7:
         // Wipes all progress and save slots before leaving, so the next launch starts fresh.
         GameProgress.getInstance().reset();
         MainMenuScreen.resetProgress();
         SaveSlot.clearSlots();
         SaveSlot.setSlot(1);
         this.exitGame();
      }

   }

   /**
    * In the intro dialog, selecting index 1 gives the continue label and any other index the skip
    * label; both use command 3, which opens help.
    */
   public void onSelect(int index) {
      if(index == 1) {
         this.dialog.setMiddleButton(new Command("Tiếp tục", 3));
      } else {
         this.dialog.setMiddleButton(new Command("Bỏ qua", 3));
      }

   }

   /**
    * Static package-level accessor for a screen's current dialog.
    */
   static Dialog getDialog(MainScreen screen) {
      return screen.dialog;
   }
}
