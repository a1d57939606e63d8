/*
 * Drives the player's explorer on the board: per-tick animation with 6-pixel steps for each move
 * direction, a two-layer dying sequence, and four adjacent wall cells painted around it in mode 1.
 * setAction is the hub, because settling into action 5 queries the board for a trap, switch or
 * exit after each completed move. refreshWalls rebuilds the neighbor cells from the board's canGo
 * queries, and updateNeighbors first snapshots them into cachedNeighbors so the old and new sets
 * are both painted. Item counts persist in cache record 105, and tile position plus mode persist
 * in record 102, which saveState writes and the byte-array constructor reads back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ExplorerUnit extends Creature {

   /**
    * Zero by default and set through setMode; a trap sets 2, while 1 hides the unit when dying
    * starts and freezes the dying update.
    */
   private byte deathMode = 0;
   /**
    * Static, so it is shared by every instance; each constructor sets it back to true, and useItem
    * refuses to spend items while it is false.
    */
   public static boolean canMove = true;
   public boolean moved = false;
   public boolean finished = false;
   private Cell[] neighbors = new Cell[4];
   /**
    * Either the same array as neighbors (after initNeighbors) or deep copies made by
    * updateNeighbors, depending on which ran last.
    */
   private Cell[] cachedNeighbors = new Cell[4];
   /**
    * When set, a finished horizontal move ends the unit instead of settling, and settling on an
    * exit re-enters the previous move.
    */
   private boolean exitPending = false;
   /**
    * Index 0 is read by getLampCount and index 1 by getSwordCount; useItem indexes it directly, so
    * item ids must be 0 to 2.
    */
   private byte[] itemCounts = new byte[3];
   private Image dieImage;
   /**
    * Columns of the sinking overlay layer; dieStepIndex reaches its last entry after the first
    * advance.
    */
   private byte[] dieFrames = new byte[]{0, 1};
   /**
    * Columns of the base dying layer; with 14 entries there are 13 advances, at two ticks each,
    * before the owner is notified.
    */
   private byte[] dieFrameOrder = new byte[]{2, 2, 2, 2, 2, 2, 2, 2, 3, 4, 5, 6, 7, 8};
   private byte dieFrameIndex;
   private byte dieStepIndex;
   /**
    * Rows cropped from the top of the overlay, rising from 0 to 24 in steps of 4.
    */
   private byte dieOffset;


   public ExplorerUnit(int tileX, int tileY) {
      this.spriteImage = ImageLoader.loadImageAuto("/images/play/explorer");
      this.dieImage = ImageLoader.loadImageAuto("/images/play/die");
      this.frameWidth = 24;
      this.frameHeight = 24;
      // Resets the shared flag so a new explorer can always act, even if an earlier one had
      // blocked movement.
      canMove = true;
      this.tileX = tileX;
      this.tileY = tileY;
      this.lastAction = this.currentAction;
      this.setOrigin(Level.originX, Level.originY);
      this.initNeighbors(tileX, tileY);

        // Frame columns 12 to 15 become the hit frames that setAction(7) installs as activeFrames
        // while dying.
        for(int i = 0; i < 4; ++i) {
            hitFrames[i] = (byte) (i + 12);
         }
      
   }

   /**
    * The layout matches saveState: tile x, tile y, mode, then bytes ignored here.
    */
   public ExplorerUnit(byte[] data) {
      // Tile coordinates are stored as single signed bytes, so only values 0 to 127 read back
      // unchanged.
      this(data[0], data[1]);
      GameProgress.getInstance().setMode(data[2]);
      this.placeMarker();
      // The mode-based disabling in initNeighbors ran before setMode, so this resets every cell's
      // enabled flag from the board for the restored mode.
      this.refreshWalls(this.tileX, this.tileY);
   }

   /**
    * Each move action advances only on every second call, when tickCount passes 1. A frame is
    * shown, and the unit shifts 6 pixels while counter is below maxCounter; with maxCounter 24,
    * four advances cover 24 pixels and any remaining frames only animate.
    */
   public void update() {
      switch(this.currentAction) {
      case 1:
         this.tickCount++;
         if(this.tickCount > 1) {
            if(this.frameIndex < this.activeFrames.length) {
               this.frameOffset = this.activeFrames[this.frameIndex] * this.frameWidth;
               ++this.frameIndex;
               if(this.counter < this.maxCounter) {
                  this.posX += 6;
                  this.counter += 6;
                  // In mode 1 the highlight marker moves by the same 6 pixels, so it stays aligned
                  // with the unit.
                  if(GameProgress.getInstance().getMode() == 1) {
                     Highlight.getInstance().translate(6, 0);
                  }
               }
            } else if(this.exitPending) {
               this.finished = true;
               this.hidden = true;
               this.setExitPending(false);
            } else {
               // Settling through setAction(5) runs the trap, switch and exit checks on the new
               // tile.
               this.setAction((byte)5);
            }

            this.tickCount = 0;
         }
         break;
      case 2:
         this.tickCount++;
         if(this.tickCount > 1) {
            if(this.frameIndex < this.activeFrames.length) {
               this.frameOffset = this.activeFrames[this.frameIndex] * this.frameWidth;
               ++this.frameIndex;
               if(this.counter < this.maxCounter) {
                  this.posX -= 6;
                  this.counter += 6;
                  if(GameProgress.getInstance().getMode() == 1) {
                     Highlight.getInstance().translate(-6, 0);
                  }
               }
            } else if(this.exitPending) {
               this.finished = true;
               this.hidden = true;
               this.setExitPending(false);
            } else {
               this.setAction((byte)5);
            }

            this.tickCount = 0;
         }
         break;
      case 3:
         this.tickCount++;
         if(this.tickCount > 1) {
            if(this.frameIndex < this.activeFrames.length) {
               this.frameOffset = this.activeFrames[this.frameIndex] * this.frameWidth;
               ++this.frameIndex;
               if(this.counter < this.maxCounter) {
                  this.posY -= 6;
                  this.counter += 6;
                  if(GameProgress.getInstance().getMode() == 1) {
                     Highlight.getInstance().translate(0, -6);
                  }
               }
            } else {
               this.setAction((byte)5);
            }

            this.tickCount = 0;
         }
         break;
      case 4:
         this.tickCount++;
         if(this.tickCount > 1) {
            if(this.frameIndex < this.activeFrames.length) {
               this.frameOffset = this.activeFrames[this.frameIndex] * this.frameWidth;
               ++this.frameIndex;
               if(this.counter < this.maxCounter) {
                  this.posY += 6;
                  this.counter += 6;
                  if(GameProgress.getInstance().getMode() == 1) {
                     Highlight.getInstance().translate(0, 6);
                  }
               }
            } else {
               this.setAction((byte)5);
            }

            this.tickCount = 0;
         }
         break;
      case 6:
    	  // The effect sprite must be non-null for as long as action 6 lasts; after its last frame
    	  // the unit becomes visible again and settles.
    	  this.effectSprite.update();
         if(this.effectSprite.getFrame() >= this.effectSprite.getFrames().length - 1) {
            this.effectSprite = null;
            this.setAction((byte)5);
            this.frameOffset = 0;
            this.hidden = false;
         }
         break;
      case 7:
         // dying animation: the body sinks in steps of 4 pixels
         if(this.deathMode == 1) {
            return;
         }

         // Timing per advance: the first one switches the overlay to frame 1, and the next six
         // raise dieOffset from 4 to 24. In deathMode 1 the sequence is frozen, because setAction
         // already hid the unit.
         this.tickCount++;
         if(this.tickCount > 1) {
            if(this.dieStepIndex < this.dieFrames.length - 1) {
               ++this.dieStepIndex;
            } else if(this.dieOffset < 24) {
               this.dieOffset = (byte)(this.dieOffset + 4);
            }

            if(this.dieFrameIndex < this.dieFrameOrder.length - 1) {
               ++this.dieFrameIndex;
            } else {
               // dieFrameIndex stays at its last entry, so the owner gets event 1 again on every
               // later advance.
               this.owner.onEvent((byte)1);
            }

            this.tickCount = 0;
         }
      }

   }

   /**
    * Cells are indexed 0 right, 1 left, 2 up, 3 down, the same indexes that refreshWalls passes to
    * setWall.
    */
   public void initNeighbors(int x, int y) {
      this.neighbors[2] = new Cell(x, y - 1);
      this.neighbors[3] = new Cell(x, y + 1);
      this.neighbors[1] = new Cell(x - 1, y);
      this.neighbors[0] = new Cell(x + 1, y);
      this.itemCounts = loadItemCounts();
      // Outside mode 1 all four cells start disabled, so no walls are marked.
      if(GameProgress.getInstance().getMode() != 1) {
         for(int i = 0; i < this.neighbors.length; ++i) {
            this.neighbors[i].setEnabled(false);
         }
      }

      // This shares the array rather than copying it, so the cached set follows live changes until
      // updateNeighbors replaces it with copies.
      this.cachedNeighbors = this.neighbors;
   }

   /**
    * Sets the idle action 5 directly instead of calling setAction, so placing the unit skips the
    * trap, switch and exit checks.
    */
   public void setPosition(int x, int y) {
      super.setPosition(x, y);
      this.currentAction = 5;
      this.lastAction = 5;
      this.setAnimation((byte)4);
      this.direction = 0;
   }

   public void placeMarker() {
      // Tiles are 1-based: tile 1 maps to the origin and, with tileWidth 24, tile 3 maps to
      // originX plus 48.
      int x = (this.tileX - 1) * Entity.tileWidth + Level.originX;
      int y = (this.tileY - 1) * Entity.tileHeight + Level.originY;
      if(GameProgress.getInstance().getMode() == 1) {
         Highlight.getInstance().setState((byte)0);
         Highlight.getInstance().place(x, y, 20);
      } else {
         Highlight.getInstance().setState((byte)1);
      }

   }

   public void refreshWalls(int x, int y) {
      // The snapshot is taken before the walls are overwritten, so cachedNeighbors keeps the
      // previous walls; each cell is enabled when the board forbids that move.
      this.updateNeighbors();
      this.setWall(x, y - 1, 2, !PlayScreen.getBoard().canGoUp(x, y));
      this.setWall(x, y + 1, 3, !PlayScreen.getBoard().canGoDown(x, y));
      this.setWall(x - 1, y, 1, !PlayScreen.getBoard().canGoLeft(x, y));
      this.setWall(x + 1, y, 0, !PlayScreen.getBoard().canGoRight(x, y));
   }

   public void refreshCurrent() {
      this.refreshWalls(this.tileX, this.tileY);
   }

   public void setAction(byte action) {
      super.setAction(action);
      if(action == 5) {
         // Settling on a trap starts dying in mode 2. The nested setAction(7) sets
         // lastAction, so this path returns early.
         if(PlayScreen.getBoard().isTrap(this.tileX, this.tileY)) {
            this.setMode((byte)2);
            this.setAction((byte)7);
            return;
         }

         // A hidden unit, whether finished or dying in mode 1, skips the switch and exit checks.
         if(!this.hidden) {
            // A pressed switch can change walls, so they are rebuilt and snapshotted again, which
            // leaves both arrays holding the new walls.
            if(PlayScreen.getBoard().pressSwitch(this.tileX, this.tileY)) {
               this.refreshCurrent();
               this.updateNeighbors();
            }

            if(PlayScreen.getBoard().isExit(this.tileX, this.tileY)) {
               if(this.exitPending) {
                  // With an exit pending, the previous move action resumes, and update then
                  // finishes the unit through its exitPending branch.
                  this.setAction(this.lastAction);
                  return;
               }

               this.finished = true;
               this.hidden = true;
            }
         }

         this.setAnimation(this.lastAction);
         // moved turns true on the first settle that does not follow the effect action 6.
         if(this.lastAction != 6 && !this.moved) {
            this.moved = true;
         }
      } else if(action == 7) {
         // The dying counters are cleared so every death starts from the first frame and a zero
         // crop.
         this.dieStepIndex = this.dieFrameIndex = this.dieOffset = 0;
         if(this.deathMode == 1) {
            this.hidden = true;
         }

         this.activeFrames = this.hitFrames;
      }

      this.lastAction = this.currentAction;
   }

   protected void moveLeft() {
      super.moveLeft();
      // Landing on the exit tile drops the sprite 5 pixels and swaps in the jump frames, with
      // direction 6 after a left move and 5 after a right move.
      if(PlayScreen.getBoard().isExit(this.tileX, this.tileY)) {
    	  this.posY += 5;
         this.activeFrames = this.jumpFrames;
         this.direction = 6;
      }

   }

   protected void moveRight() {
      super.moveRight();
      if(PlayScreen.getBoard().isExit(this.tileX, this.tileY)) {
    	  this.posY += 5;
         this.activeFrames = this.jumpFrames;
         this.direction = 5;
      }

   }

   /**
    * Returns tile coordinates, not pixel positions.
    */
   public int getPosX() {
      return this.tileX;
   }

   public int getPosY() {
      return this.tileY;
   }

   public int getLampCount() {
      return this.itemCounts[0];
   }

   public int getSwordCount() {
      return this.itemCounts[1];
   }

   public void useItem(byte item) {
      // Each use is written to record 105 and flushed at once, so the count survives an exit;
      // spending item 0 in mode 1 also switches to mode 0.
      if(this.itemCounts[item] > 0 && canMove) {
         this.itemCounts[item]--;
         RecordStoreCache.write(Config.cache, 105, this.itemCounts);
         RecordStoreCache.flush(Config.cache);
         if(item == 0 && GameProgress.getInstance().getMode() == 1) {
            GameProgress.getInstance().setMode((byte)0);
         }
      }

   }

   public void updateNeighbors() {
      this.cachedNeighbors = this.copyNeighbors();
   }

   /**
    * Each Cell is copied, so later setWall calls on neighbors leave the copies unchanged.
    */
   public Cell[] copyNeighbors() {
      Cell[] copies = new Cell[4];

      for(int i = 0; i < copies.length; ++i) {
         copies[i] = this.neighbors[i].copy();
      }

      return copies;
   }

   public void setWall(int x, int y, int index, boolean enabled) {
      this.neighbors[index].setEnabled(enabled);
      this.neighbors[index].setPosition(x, y);
   }

   public void saveState() {
	  // The record 102 layout is tile x, tile y, mode, then the ambience bytes; unlike useItem,
	  // the cache is not flushed here.
	  byte[] data = Level.concat(new byte[]{(byte)this.tileX, (byte)this.tileY,
         GameProgress.getInstance().getMode()}, Ambience.getInstance().getBytes());
      RecordStoreCache.write(Config.cache, 102, data);
   }

   public static byte[] loadItemCounts() {
	   byte[] counts = new byte[3];
      // A missing record yields three zero counts; a stored record is returned with whatever
      // length it was written with.
      if(RecordStoreCache.contains(Config.cache, 105)) {
         counts = RecordStoreCache.read(Config.cache, 105);
      }

      return counts;
   }

   /**
    * Paint order is highlight, then wall cells, then body; the effect sprite is drawn even while
    * the unit is hidden.
    */
   public void paintAt(Graphics g, int x, int y) {
      if(!this.hidden) {
         if(GameProgress.getInstance().getMode() == 1) {
            Highlight.getInstance().draw(g);
            this.paintNeighbors(g);
         }

         if(this.currentAction != 7) {
            this.drawFrame(g);
         } else {
            this.paintDying(g, x, y);
         }
      }

      if(this.currentAction == 6) {
         this.effectSprite.paintAt(g, x, y);
      }

   }

   /**
    * The base layer draws a full dieFrameOrder column. The overlay loses dieOffset rows from its
    * top and is drawn that much lower: at dieOffset 8, rows 8 to 23 appear 8 pixels down and 16
    * pixels tall.
    */
   private void paintDying(Graphics g, int x, int y) {
      DrawUtil.drawImageAnchored(g, this.dieImage, this.dieFrameOrder[this.dieFrameIndex] * this.frameWidth, 0, this.frameWidth,
         this.frameHeight, this.posX, this.posY, 0);
      DrawUtil.drawImageAnchored(g, this.dieImage, this.dieFrames[this.dieStepIndex] * this.frameWidth, this.dieOffset, this.frameWidth,
         this.frameHeight - this.dieOffset, this.posX, this.posY + this.dieOffset, 0);
   }

   public void setMode(byte mode) {
      this.deathMode = mode;
   }

   public void paintNeighbors(Graphics g) {
      // Cached cells are painted first, so the live cells of the same index end up on top.
      for(int i = 0; i < this.neighbors.length; ++i) {
         this.cachedNeighbors[i].paint(g);
         this.neighbors[i].paint(g);
      }

   }

   public void setExitPending(boolean pending) {
      this.exitPending = pending;
   }

   public Image getImage() {
      return this.spriteImage;
   }
}
