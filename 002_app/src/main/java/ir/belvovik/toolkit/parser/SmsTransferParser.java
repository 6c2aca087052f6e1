/*
 * Reads a whole input stream as text, appends an evaluated parameter and shows the result in an
 * SmsView with an empty first argument. Only parseStream yields a view; parse returns null.
 */
package ir.belvovik.toolkit.parser;

import app.map.Container;
import app.map.ContentParser;
import app.map.MarkupParser;
import app.map.SmsView;
import app.map.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import belvovik.golestansadi;

public class SmsTransferParser extends ContentParser {

  public SmsTransferParser() {
  }

  /**
   * parseStream
   *
   * @param in InputStream
   * @param params Object[]
   * @return Container
   */
  public Container parseStream(InputStream in, Object[] params) {
    // params must hold at least one element, because params[0] is read even when the stream is
    // null.
    String content = "";

    if (in != null) {
      try {
        //read content
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int size = 0;
        // Reads in 1024-byte chunks until read returns 0 or -1.
        while ((size = in.read(buffer)) > 0) {
          out.write(buffer, 0, size);
        }
        // Appended only after the full read, so a failure partway through drops the whole stream
        // and leaves just the parameter text.
        content += StringUtils.toString(out.toByteArray());
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    content += golestansadi.instance.evaluate(params[0]);
    return new SmsView("", content);
  }

  public Container parse(MarkupParser parser, Object[] params) {
    return null;
  }


}
