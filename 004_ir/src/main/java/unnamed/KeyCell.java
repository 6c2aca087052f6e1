package unnamed;

import ir.belvovik.toolkit.parser.media.PageNavigator;

/** a cell holding a component at a column and row. also loads
 * the keyboard layouts.
*/
public class KeyCell {
  /** component of the cell */
  public Container component;

  /** position of cell column */
  public int x;

  /** position of cell row */
  public int y;

  /**
   * host is not stored.
   */
  public KeyCell(Host host) {
  }

  /** places a component at the given column and row.
   * @param _component component contained in the cell.
   * @param _x column index of the cell
   * @param _y row index of the cell
   */
  public final void place(Container _component, int _x, int _y) {
      component = _component;
      x = _x;
      y = _y;
  }

  public KeyCell() {
  }

  /**
   * returns one layout per name, in the same order as rowNames.
   */
  public static KeyboardLayout[] loadKeyRows(Host host,
                          String[] rowNames) {
      KeyboardLayout[] rows;

      rows = new KeyboardLayout[rowNames.length];

      // since the loading may cause an exception
      // per keyboard, an exception handler must
      // be included for each keyboard
      for (int i = 0; i < rowNames.length; i++) {
          // read the keyboard definition from storage
          final PropertyMap loader = new PropertyMap();
          try {
              // the resource name is built from the row name: "en" reads "/keyboard/qwerty-en".
              loader.load("/keyboard/qwerty-" + rowNames[i]);
          // if this is unsuccessful, read the default keyboard
          } catch (Exception ex) {
              try {
                  loader.load("/keyboard/qwerty-default");
              } catch (Exception ex2) {
                  // if the default also fails, only the first exception is printed and the loop
                  // still goes on to parse this row.
                  ex.printStackTrace();
              }
          }

          // parse the keyboard properties
          rows[i] = new KeyboardLayout(
              host, rowNames[i],
              Integer.parseInt(loader.getProperty("row")),
              PageNavigator.splitByChar(loader.getProperty("normal"), ' '),
              PageNavigator.splitByChar(loader.getProperty("shift"), ' '),
              PageNavigator.splitByChar(loader.getProperty("number"), ' '),
              PageNavigator.splitByChar(loader.getProperty("other"), ' '));
      }

      return rows;
  }

}
