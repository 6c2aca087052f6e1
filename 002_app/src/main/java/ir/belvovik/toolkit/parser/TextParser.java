/*
 * Reads a whole text stream and shows it in a TextView. Optional parameters choose a sticky
 * header, a starting index and a word to highlight. Any failure is logged and yields null; parse
 * itself always returns null.
 */
package ir.belvovik.toolkit.parser;

import app.map.Container;
import app.map.ContentParser;
import app.map.LineReader;
import app.map.Logger;
import app.map.MarkupParser;
import app.map.TextView;

import belvovik.golestansadi;

public class TextParser extends ContentParser {

  public TextParser() {
  }

  /**
   * parseText
   *
   * @param reader LineReader
   * @return Container
   */
  public Container parseText(LineReader reader, Object[] params) {
    try {
      StringBuffer text = new StringBuffer();

      //removing BOM tag
      int firstCode = reader.read();
      if (firstCode!=65279 && firstCode!=-1) {
        text.append( (char) firstCode);
      }
      char[] buffer = new char[1024];
      int size = 0;
      while ( (size = reader.read(buffer)) > 0) {
        text.append(buffer, 0, size);
      }
      // With no params the header is sticky; otherwise params[0] is run as a script and only a
      // first result of "true" makes it sticky.
      boolean stickyHeader = params.length == 0 ||
          "true".equals(golestansadi.instance.executeScript(params[0].toString())[0]);

      // A non-numeric params[1] throws NumberFormatException, so the method logs and returns null.
      int index = params.length > 1 ? Integer.parseInt(golestansadi.instance.evaluate(params[1])) : -1;
      String highLightWord = params.length > 2 ? golestansadi.instance.evaluate(params[2]) : null;
      return new TextView(text.toString(), stickyHeader, index,
                                 highLightWord);
    }
    catch (Exception ex) {
      Logger.log("TextParser", null, ex);
      return null;
    }
  }

  public Container parse(MarkupParser parser, Object[] params) {
    return null;
  }

}
