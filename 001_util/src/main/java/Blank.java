import java.awt.Canvas;
import java.awt.Dimension;

/**
 * Empty filler of SimpleForm.addBlank: it takes no room.
 */
class Blank extends Canvas {

  public Dimension preferredSize() {
    return new Dimension(0, 0);
  }
}
