/*
 * Relays a selection index to the owning screen's dialog by replacing its middle button: index 1
 * gets one label and any other index the other, both under command 2.
 */
package unnamed;

import com.mg.smsgame.main.SelectionListener;

class DialogListener implements SelectionListener
{
    final MainScreen  owner;

    DialogListener (final MainScreen parent)
    {
        owner = parent;
    }

    public void onSelect (int index)
    {
        if (index == 1)
            MainScreen.getDialog (owner).setMiddleButton (new Command ("Tiếp tục", 2));
        else
            MainScreen.getDialog (owner).setMiddleButton (new Command ("Bỏ qua", 2));
    }
}
