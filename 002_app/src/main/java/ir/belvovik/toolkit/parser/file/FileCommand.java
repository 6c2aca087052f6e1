/*
 * Provides two file-system script commands. "findpath" answers synchronously with "true" or
 * "false". It looks for a subpath under the device's storage roots and stores the first match in
 * an AppSettings property. Every other command starts a background thread and returns null at
 * once. In that thread only "chooseroot" does anything: it renders an HTML page that links each
 * storage root, and it runs error scripts passed as parameters when listing fails.
 */
package ir.belvovik.toolkit.parser.file;

import app.map.AppSettings;
import app.map.DeviceInfo;
import app.map.Logger;
import app.map.ScriptCommand;
import app.map.ScriptException;
import app.map.StringUtils;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import belvovik.golestansadi;

public class FileCommand implements ScriptCommand {

  private static final String tag = FileCommand.class.getName();

  /**
   * Synchronized on the instance, so findpath searches and thread starts from one instance do not
   * overlap. The thread body itself runs outside the lock.
   */
  public synchronized Object execute(final String command,
                                     final String[] params) {
    if ("findpath".equals(command)) {
      return findPath(params) ? "true" : "false";
    }
    else {
      new Thread() {
        public void run() {
          if ("chooseroot".equals(command)) {
            String message = golestansadi.instance.evaluate(params[0]);
            try {
              Enumeration e = FileSystemRegistry.listRoots();

              StringBuffer html = new StringBuffer();
              html.append("<html><body>");
              // An empty evaluated message means no paragraph is added.
              if (message.length() > 0) {
                html.append("<p>").append(message).append("</p>");
              }
              while (e.hasMoreElements()) {
                Object item = e.nextElement();
                // Spaces in the root name become %20 before escaping. The result replaces every
                // {#root_folder} in the link template params[1]. Without a template the href is
                // left empty.
                String path = golestansadi.instance.escape(StringUtils.replace(item.toString(), " ",
                "%20"));

                html.append("<a class='folder' href='");
                if (params.length > 1) {
                  html.append(StringUtils.replace(params[1], "{#root_folder}", path));
                }
                html.append("'>").append(item).append("</a>");
              }
              html.append("<a class='back' href='c:back'>").
                  append(AppSettings.getInstance().localize("back")).append(
                  "</a>");
              html.append("</body></html>");

              // Hands the escaped page to the script engine as the content of an html window
              // command; the colon after "content" is backslash-escaped.
              golestansadi.instance.executeScript("w:html:{content\\:"
                      +
                      golestansadi.instance.escape(html.toString()) + "}");
            }
            catch (SecurityException ex) {
              if (params.length > 3) {
                try {
                  golestansadi.instance.executeScript(params[3]);
                }
                catch (ScriptException ex2) {
                }
              }
            }
            catch (Exception ex) {
              if (params.length > 2) {
                try {
                  golestansadi.instance.executeScript(params[2]);
                }
                catch (ScriptException ex2) {
                }
              }
              Logger.log(tag, "Error in sending message", ex);
            }
          }
        }
      }.start();
      return null;
    }
  }

  /**
   * findPath
   *
   * @param params String[]
   * @return boolean
   */
  public static boolean findPath(String[] params) {
    // params[0] names the settings property and params[1] is the path searched under each root, so
    // both are required.
    String propertyName = golestansadi.instance.evaluate(params[0]);
    String sub = golestansadi.instance.evaluate(params[1]);
    AppSettings p = AppSettings.getInstance();
    String currentValue = p.getProperty(propertyName);
    // A stored path that still exists ends the search early.
    if (currentValue != null && currentValue.length() > 0 && fileExists(currentValue)) {
      return true;
    }
    Vector roots = new Vector();
    Enumeration e = null;
    final String platform = DeviceInfo.getPlatform().toLowerCase();
    String[] others;
    // On platforms whose name contains "nokia", E:/ and C:/ are tried before the listed roots.
    // Elsewhere the listed roots come first, then a fixed fallback list, skipping names already
    // present.
    if (platform.indexOf("nokia") > -1) {
      others = new String[] {
          "E:/",
          "C:/"};
      for (int i = 0; i < others.length; i++) {
        String other = others[i];
        if (!roots.contains(other)) {
          roots.addElement(other);
        }
      }
      e = FileSystemRegistry.listRoots();
      while (e.hasMoreElements()) {
        roots.addElement(e.nextElement());
      }
    }
    else {
      e = FileSystemRegistry.listRoots();
      while (e.hasMoreElements()) {
        roots.addElement(e.nextElement());
      }
      others = new String[] {
          "E:/",
          "CFCard/",
          "SDCard/",
          "MemoryStick/",
          "C:/",
          "D:/"};
      for (int i = 0; i < others.length; i++) {
        String other = others[i];
        if (!roots.contains(other)) {
          roots.addElement(other);
        }
      }
    }
    // Roots are tried in order, and the first root+sub that exists is stored. For example, with
    // root "E:/" and sub "data/", "E:/data/" is checked.
    for (int i = 0; i < roots.size(); i++) {
      String root = roots.elementAt(i).toString();
      String path = root + sub;
      if (fileExists(path)) {
        p.setProperty(propertyName, path);
        return true;
      }
    }
    // Clearing the property makes the next call search again instead of trusting an old path.
    p.setProperty(propertyName, "");
    return false;
  }

  /**
   * fileExists
   *
   * @param path String
   * @return boolean
   */
  private static boolean fileExists(String path) {
    boolean found = false;
    try {
      // A path ending in "/" is checked as path + "checkfile".
      if (path.endsWith("/")) {
        path += "checkfile";
      }
      FileConnection fc = (FileConnection) Connector.open("file:///" + path,
          Connector.READ);
      // Any exception, including a refused connection, leaves found false, so errors count as "not
      // found".
      found = fc.exists();
      fc.close();
    }
    catch (Exception ex) {
    }
    return found;
  }

}
