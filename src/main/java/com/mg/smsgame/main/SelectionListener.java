/*
 * Callback that receives the index of a chosen item.
 */
package com.mg.smsgame.main;

public interface SelectionListener {

    void onSelect(int selectedIndex);
}
