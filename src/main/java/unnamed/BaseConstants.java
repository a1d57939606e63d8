package unnamed;

/**
 * Parent of the game's text tables.
 */
public class BaseConstants {
}
