/*
 * Applies a confirmed purchase for the shop's selected item. Items 0 and 1 add 2 or 3 to their
 * count in the shop's live save array, which is then written to cache record 105 and flushed; item
 * 2 sets the static purchased flag and returns to game state 4.
 */
package unnamed;

import com.mg.smsgame.main.Action;

class ShopPurchaseAction extends Action
{
    final ShopMenu shop;

    ShopPurchaseAction (final ShopMenu shopmenu)
    {
        shop = shopmenu;
    }

    public void run ()
    {
        switch (ShopMenu.getSelectedIndex (shop)) 
		{
		default:
			break;
		case 0:
			byte[] counts = ShopMenu.getSaveData (shop);
			// Counts are bytes, so past 127 they wrap to negative values.
			counts[ShopMenu.getSelectedIndex (shop)] += 2;
			break;
		case 1:
			counts = ShopMenu.getSaveData (shop);
			counts[ShopMenu.getSelectedIndex (shop)] += 3;
			break;
		case 2:
			ShopMenu.purchased = true;
			break;
		}

       if (ShopMenu.getSelectedIndex(shop) != 2) {
			RecordStoreCache.write(Config.cache, 105, ShopMenu.getSaveData (shop));
			RecordStoreCache.flush(Config.cache);
		 } else {
			 DialogManager.getInstance().game.changeState(4,ShopMenu.getScreenId(shop), false);
		}
        
		// Reached on every path, closing the dialog.
		DialogManager.getInstance().close(false);
    }
}
