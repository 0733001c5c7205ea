import java.awt.Color;
import java.util.Hashtable;

/**
 * Maps the colour names of the configuration file (any case) to colours.
 */
public class NFColor {

  private Hashtable colors = new Hashtable();

  public NFColor() {
    String names[] = {"black", "blue", "cyan", "darkgray", "gray", "green", "lightgray",
                      "magenta", "orange", "pink", "red", "white", "yellow", "darkyellow"};
    Color values[] = {Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray,
                      Color.green, Color.lightGray, Color.magenta, Color.orange, Color.pink,
                      Color.red, Color.white, Color.yellow, new Color(128, 128, 0)};
    for (int i = 0; i < names.length; i++) {
      colors.put(names[i], values[i]);
    }
  }

  /**
   * @return The colour, or null for an unknown name.
   */
  public Color get(String name) {
    return (Color) colors.get(name.toLowerCase());
  }
}
