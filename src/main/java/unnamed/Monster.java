/*
 * Enemy that chases the explorer tile by tile, driven each frame by update. While stepsLeft is
 * positive and the monster is idle (action 5), moveTowards picks a walk action; the walk cases
 * move it over several updates and then return it to idle. Arriving on the explorer's tile
 * triggers attack, and meeting another enemy on the same tile goes to
 * EnemyManager.resolveCollision. Attack either sets the explorer to action 7, with this monster
 * playing a hit effect (6) and then waiting hidden (8) before signalling its owner, or spends a
 * sword and puts the monster into action 7. loadSprites must fill the static sprites before any
 * Monster is built.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mg.smsgame.main.GameData;

public class Monster extends Fighter {
    private boolean hidden;
    /**
     * Static, so shared by every Monster; each constructor sets it to true.
     */
    public static boolean active = true;
    public static Image[] sprites;
    public boolean belowPlayer;
    private EnemyManager manager;
    /**
     * Remaining chase steps. While positive, update calls moveTowards, and each call uses one
     * step. chooseDirection sets it, attack clears it to 0, and action 7 sets it to -1.
     */
    public int stepsLeft = 0;
    public Monster(int x, int y, int id, EnemyManager manager) {
        frameWidth = 24;
        frameHeight = 24;
        this.manager = manager;
        type = id;
        active = true;
        // Indexes the static sprites array, so loadSprites must run first and type must be 0 to 3.
        spriteImage = sprites[type];
        tileX = x;
        tileY = y;
        // Seeds lastAction so that the first setAction compares against the starting action.
        lastAction = currentAction;
        setOrigin(Level.originX, Level.originY);
    }

    public static void loadSprites(int enemyType) {
        // Entries 0 and 1 are the two playSpritePaths images and entries 2 and 3 the two
        // scorpionSpritePaths images, one for each monster type 0 to 3.
        sprites = new Image[] {
                ImageLoader.loadImageAuto((new StringBuffer()).append(GameData.playSpritePaths[enemyType]).append(1).toString()),
                ImageLoader.loadImageAuto((new StringBuffer()).append(GameData.playSpritePaths[enemyType]).append(2).toString()),
                ImageLoader.loadImageAuto(new StringBuffer().append(GameData.scorpionSpritePaths[enemyType]).append(1).toString()),
                ImageLoader.loadImageAuto(new StringBuffer().append(GameData.scorpionSpritePaths[enemyType]).append(2).toString()) };
    }

    public void update() {
        try {
        	// A step only really starts when the monster is idle, since moveTowards returns unless
        	// currentAction is 5.
        	if(stepsLeft > 0){

        		moveTowards(manager.getExplorer().getPosX(), manager.getExplorer().getPosY());
        	}
            // Actions 1 to 4 walk right, left, up and down; 5 is idle; 6 plays the hit effect; 8
            // waits after hiding. Action 7 has no case, so nothing advances in it.
            switch (currentAction) {
	        case 1: // '\001'
	        case 2: // '\002'
	        case 3: // '\003'
	        case 4: // '\004'
	        	tickCount++;
	        	// The walk advances only on every second update, so each walk step spans two
	        	// frames.
	        	if (tickCount > 1) {

		        	// Collisions are checked only while isAtLimit holds. Meeting the explorer
		        	// takes priority over meeting another monster, and either one ends this update
		        	// without moving.
		        	if(isAtLimit()){
		
		        		Monster collide = findNeighbor();
		        		if(isSamePosition(manager.getExplorer()))
		        		{
		        			attack();
		        			break;
		        		}
		        		if(collide != null){
		        			manager.resolveCollision(this, collide);
		        			break;
		        		}
		        	}
                    frameOffset = activeFrames[frameIndex] * frameWidth;
                    shift(velocityX, velocityY);
                    counter += 6;
                    frameIndex++;
                    // Because this is an equality test, counter, which grows by 6 per step, must
                    // land exactly on maxCounter. Reaching it returns the monster to idle, which
                    // can also press the board switch on its tile.
                    if (counter == maxCounter) {
                        setAction((byte) 5);
                    }
                    tickCount = 0;
	        	}


	            break;

            case 5: // '\005'

                // An idle monster attacks only when it shares the explorer's tile and isAtLimit
                // holds. A neighbour is resolved only if that neighbour also passes isAtLimit.
                if (isSamePosition(manager.getExplorer()) && isAtLimit()) 
                {
                    attack();
                }
                
                Monster collide = findNeighbor();
                if(collide != null && collide.isAtLimit()){
                	manager.resolveCollision(this, collide);
                }
                
                break;

            case 6: // '\006'
                effectSprite.update();
                // With 8 effect frames, for example, the midpoint is frame 4; from there the delay
                // drops to 0 so the remaining frames advance on every update.
                boolean atMidFrame = effectSprite.getFrame() == effectSprite.getFrames().length >> 1;
                if(atMidFrame){
                    effectSprite.setFrameDelay(0);
                }
                // At the last frame the effect ends. A hidden monster, hidden by attack after
                // downing the explorer, moves to action 8; otherwise it returns to idle from its
                // first frame, unpaused.
                if(effectSprite.getFrame() >= effectSprite.getFrames().length - 1){
                	effectSprite = null;
	            	if (isHidden()) {
	            		setAction((byte) 8);
					}else{
		               setAction((byte) 5);
		               frameOffset = 0;
		               paused = false;
	            	}
	            }
                break;

            case 8:
                // Counts updates spent in action 8; once the count passes 10, the owner receives
                // event 2.
                tickCount++;
                // tickCount is not reset here, so the event is sent again on every later update.
                if (tickCount > 10) {
                    if (owner != null)
                        owner.onEvent((byte) 2);
                    else
                        System.out.println("ah ha k co listen ner");
                }
                break;
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

    public void setAction(byte state) {
        // Computed before the state changes, by comparing with the explorer's current row.
        belowPlayer = isBelowPlayer();
    	super.setAction(state);
        if(state == 5){
        	// Idle gets a fresh four-entry frame table of zeros, so every entry points at the
        	// first frame.
        	activeFrames = new byte[4];
        	// lastAction still holds the state from the previous setAction call here. Finishing
        	// the hit effect (6 to 5) therefore does not press the switch, while any other arrival
        	// at idle does.
        	if(lastAction  != 6)
        		PlayScreen.getBoard().pressSwitch(tileX, tileY);
        }else if(state == 7){
        	// -1 keeps update from calling moveTowards, and paused stops paintAt from drawing
        	// sprite frames.
        	stepsLeft = -1;
            paused = true;
        }
        lastAction = currentAction;
    }

    public void faceTowards(int tx, int ty) {
        // Types 1 and 3 prefer to face sideways, all others up or down. For example, type 1 in the
        // same column as a target with a smaller row faces up (animation 3).
        switch (type) {
        case 1: // '\001'
        case 3: // '\003'
            if (tx > tileX)
                setAnimation((byte) 1);
            else
            if (tx < tileX)
                setAnimation((byte) 2);
            else
            if (ty > tileY)
                setAnimation((byte) 4);
            else
                setAnimation((byte) 3);
            break;

        default:
            if (ty > tileY)
                setAnimation((byte) 4);
            else
            if (ty < tileY)
                setAnimation((byte) 3);
            else
            if (tx > tileX)
                setAnimation((byte) 1);
            else
                setAnimation((byte) 2);
            break;
        }
    }

    public byte[] getPosition() {
    	// Unlike Entity's two-byte form, this reports the tile coordinates plus the type, each cut
    	// to a byte.
    	byte[] pos = new byte[3];
    	pos[0] = (byte)tileX;
    	pos[1] = (byte)tileY;
        pos[2] = (byte)type;
		return pos;
    }

	public void chooseDirection() {
        // Types 0 and 1 get two chase steps and types 2 and 3 one; any other type leaves stepsLeft
        // unchanged.
        switch (type) {
        case 0: // '\0'
        case 1: // '\001'
        	stepsLeft = 2;
            break;
        case 2: // '\002'
        case 3: // '\003'
        	stepsLeft = 1;
            break;        
        }
	}
	
	// Takes one step towards the target, preferring the type's main axis.
	private void moveTowards(int x, int y) {
		// Types 0 and 2 close the column gap first, types 1 and 3 the row gap. When the preferred
		// move is blocked or its gap is zero, the other axis is tried toward the target. When
		// nothing is open the monster only turns to face the target, still spending a step. Types
		// outside 0 to 3 do nothing and keep their stepsLeft.
		switch(type){
			case 0:
			case 2:
			{
				 // Waits until an ongoing walk or effect ends; the step is not spent until then.
				 if (currentAction != 5)
			                return;
	            // For example, at (3,4) chasing (5,2): move right if that is open, else up since 4
	            // > 2, else just face the target.
	            if (tileX < x) {
	            	if(PlayScreen.getBoard().canGoRight(tileX, tileY)){
	                    setAction((byte) 1);
	                    stepsLeft--;
	                    break;
	            	}else if(tileY < y && PlayScreen.getBoard().canGoDown(tileX, tileY)){
                    	setAction((byte) 4);
	                    stepsLeft--;
                    	break;
                    } else if(tileY > y && PlayScreen.getBoard().canGoUp(tileX, tileY)){
                    	setAction((byte) 3);
	                    stepsLeft--;
                    	break;
                    }
	            	faceTowards(x, y);
	                stepsLeft--;
                    break;
	            } else if (tileX > x) {
	            	if(PlayScreen.getBoard().canGoLeft(tileX, tileY)){
	                    setAction((byte) 2);
	                    stepsLeft--;
	                    break;
	            	} else if (tileY < y && PlayScreen.getBoard().canGoDown(tileX, tileY)) {
                    	setAction((byte) 4);
	                    stepsLeft--;
                    	break;
                    } else if(tileY > y && PlayScreen.getBoard().canGoUp(tileX, tileY)){
                    	setAction((byte) 3);
	                    stepsLeft--;
                    	break;
                    }
	            	faceTowards(x, y);
	                stepsLeft--;
                    break;
	            } else if(tileY < y &&  PlayScreen.getBoard().canGoDown(tileX, tileY)){
                	setAction((byte) 4);
                    stepsLeft--;
                	break;
                } else if(tileY > y && PlayScreen.getBoard().canGoUp(tileX, tileY)){
                	setAction((byte) 3);
                    stepsLeft--;
                	break;
                }
	            faceTowards(x, y);
                stepsLeft--;
                break;
			}
			case 1:
			case 3:
			{
				 if (currentAction != 5)
			                return;
	            // For example, type 1 at (3,4) chasing (5,2): move up if that is open, else right
	            // since 3 < 5, else just face the target.
	            if (tileY < y) {
	            	if(PlayScreen.getBoard().canGoDown(tileX, tileY)){
	                    setAction((byte) 4);
	                    stepsLeft--;
	                    break;
	            	}else if(tileX < x && PlayScreen.getBoard().canGoRight(tileX, tileY)){
                    	setAction((byte) 1);
	                    stepsLeft--;
                    	break;
                    } else if(tileX > x && PlayScreen.getBoard().canGoLeft(tileX, tileY)){
                    	setAction((byte) 2);
                        stepsLeft--;
                    	break;
                    }     
	            	faceTowards(x, y);
	                stepsLeft--;
                    break;
	            } else if (tileY > y) {
	            	if(PlayScreen.getBoard().canGoUp(tileX, tileY)){
	                    setAction((byte) 3);
	                    stepsLeft--;
	                    break;
	            	} else if (tileX < x && PlayScreen.getBoard().canGoRight(tileX, tileY)) {
                    	setAction((byte) 1);
	                    stepsLeft--;
                    	break;
                    } else if(tileX > x && PlayScreen.getBoard().canGoLeft(tileX, tileY)){
                    	setAction((byte) 2);
	                    stepsLeft--;
                    	break;
                    }      
	            	faceTowards(x, y);
	                stepsLeft--;
                    break;
	            } else if(tileX < x &&  PlayScreen.getBoard().canGoRight(tileX, tileY)){
                	setAction((byte) 1);
                    stepsLeft--;
                	break;
                } else if(tileX > x && PlayScreen.getBoard().canGoLeft(tileX, tileY)){
                	setAction((byte) 2);
                    stepsLeft--;
                	break;
                }      
	            faceTowards(x, y);
                stepsLeft--;
                break;
			}
		}
	}
	
	public void setHidden(boolean b){
		hidden = b;
	}

	public boolean isHidden(){
		return hidden;
	}
	
    public void paintAt(Graphics g, int x, int y) {
        // A paused monster skips its own frame; x and y position only the effect sprite.
        if (!paused)
            drawFrame(g);
        if (currentAction == 6)
        	effectSprite.paintAt(g, x, y);
        else
        if (currentAction == 7)
            g.fillRect(fillX, fillY, 20, 20);
    }

    public void attack() {
        try {
            // With no swords left, unless the explorer is already in action 7, it is put into mode
            // 1 and action 7. This monster then plays the hit effect while hidden, which later
            // leads to action 8 and the owner event.
            if (manager.getExplorer().getSwordCount() <= 0) {
                if (manager.getExplorer().currentAction != 7) {
                    manager.getExplorer().setMode((byte)1);
        		    manager.getExplorer().setAction((byte) 7);
        		    this.setAction((byte) 6);
        		    this.setHidden(true);
                    Log.write(type + "  kill player");
                } else {
                    // When the explorer is already in action 7, this monster instead settles any
                    // collision with another monster on its tile.
                    Log.write(type + "  kill mummy di");
                	Monster collide = findNeighbor();
                    if(collide != null){
                    	manager.resolveCollision(this, collide);
                    }
                }
            } else {
            	// With a sword, one is spent, the explorer enters action 6, and this monster stops
            	// chasing and enters action 7.
            	manager.getExplorer().useItem((byte)1);
            	stepsLeft = 0;
                manager.getExplorer().setAction((byte) 6);
        		if(PlayScreen.inputEnabled)
        			manager.getExplorer().moved = true;
                this.setAction((byte) 7);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isBelowPlayer() {
        // True only when tileY exceeds the explorer's y; the same row counts as not below.
        if (tileY > manager.getExplorer().getPosY())
            return true;
        else
            return false;
    }
    
    public Monster findNeighbor(){
    	// Skips itself by list index and returns the first other enemy at the same position,
    	// provided neither is in action 7; returns null when there is none.
    	int selfIndex = manager.getEnemies().indexOf(this);
    	for (int i = 0; i < manager.getEnemies().size(); i++) {
			if(selfIndex == i) continue;
			Monster m = (Monster) manager.getEnemies().elementAt(i);
			if(isSamePosition(m) && currentAction != 7
					&& m.currentAction != 7)
			return m;
		}
    	return null;
    }

	
}
