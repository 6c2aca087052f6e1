/*
 * Builds a MediaView for a resource URL and attaches a listener that runs script parameters on
 * player events. params[0] is the URL. params[1] "true" turns video mode on. params[2] is the
 * script for ordinary events. params[3] is the script for a SecurityException and falls back to
 * params[2] when absent.
 */
package ir.belvovik.toolkit.parser.media;

import app.map.Container;
import app.map.ContentParser;
import app.map.MarkupParser;
import app.map.MediaEvent;
import app.map.MediaListener;
import app.map.MediaPlayer;
import app.map.MediaView;
import app.map.ResourceUrl;
import app.map.ScriptException;

import belvovik.golestansadi;

public class MediaParser extends ContentParser {

  public MediaParser () {
  }

  /**
   * parse
   *
   * @param parser MarkupParser
   * @param params Object[]
   * @return Container
   */
  public Container parse(MarkupParser parser, final Object[] params) {
    String url = golestansadi.instance.evaluate(params[0]);
    // Without params[1], video mode is off.
    final String videoMode = params.length > 1 ? golestansadi.instance.evaluate(params[1]) : "false";
    final MediaView mediaView = new MediaView(new ResourceUrl(url), "true".equals(videoMode));
    MediaPlayer media = mediaView.getPlayer();
    media.addListener(new MediaListener() {
      public void handle(MediaEvent event) {
        try {
          // A SecurityException error runs params[3], or params[2] when there are only three
          // params. Any other event, including one with no error, runs params[2] when it exists.
          if (event.getError() instanceof SecurityException) {
            if (params.length > 3) {
              golestansadi.instance.executeScript(params[3].toString());
            }
            else if (params.length > 2) {
              golestansadi.instance.executeScript(params[2].toString());
            }
          } else if (params.length > 2) {
            golestansadi.instance.executeScript(params[2].toString());
          }
        } catch (ScriptException ex) {
          //ignore
        }
      }
    });
    return mediaView;
  }
}
