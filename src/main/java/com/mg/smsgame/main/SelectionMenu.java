/*
 * Vertical menu that copies each change of its current item to the MainMenuScreen host. Keys step
 * with wraparound, 95 confirms through the owner, and a tap moves to the tapped row or confirms
 * it.
 */
package com.mg.smsgame.main;

import unnamed.MenuList;
import unnamed.Config;

public class SelectionMenu extends MenuList {

    private MainMenuScreen host;

    public SelectionMenu(String[] options, int selectedIndex, MainMenuScreen host) {
        super(options, selectedIndex);
        this.host = host;
        // Taller rows on larger screens
        if (Config.screenHeight <= 220) {
            itemHeight = 27;
        } else {
            itemHeight = 30;
        }
    }

    public void handleKey(int key) {
        if (locked) {
            return;
        }
        // 99/97 select the previous item, 98/96 the next one, 95 confirms
        if (key == 99 || key == 97) {
            // Adding items.length keeps the value non-negative: with 3 items, 0 becomes (0 - 1 +
            // 3) % 3 = 2.
            current = (current - 1 + items.length) % items.length;
            frameIndex = frames.length - 1;
            host.setSelected(current);
        } else if (key == 98 || key == 96) {
            current = (current + 1) % items.length;
            frameIndex = frames.length - 1;
            host.setSelected(current);
        } else if (key == 95) {
            if (owner != null) {
                ((MainMenuScreen) owner).onItemSelected(items[current], current);
                // After a confirm, the selection returns to the first item.
                current = 0;
                host.setSelected(current);
            }
        }
    }

    public void handlePointer(int x, int y) {
        if (locked) {
            return;
        }
        // The row comes from the offset below listTop: with listTop 40 and itemHeight 27, y = 100
        // gives 60 / 27 = 2. The clamps below keep taps outside the list on the first or last row.
        int selectedIndex = (y - listTop) / itemHeight;
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        if (selectedIndex >= items.length) {
            selectedIndex = items.length - 1;
        }
        if (selectedIndex != current) {
            current = selectedIndex;
            host.setSelected(current);
            frameIndex = frames.length - 1;
        } else {
            handleKey(95);
        }
    }
}
