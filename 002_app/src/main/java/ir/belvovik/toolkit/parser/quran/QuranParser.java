/*
 * Joins the read lines into one display text and records where each verse starts, then wraps that
 * text, the sound URL from params[0] and the offsets in an initialized QuranWidget.
 */
package ir.belvovik.toolkit.parser.quran;

import app.map.AppSettings;
import core.BaseParser;
import app.map.Container;
import core.LineReader;
import core.Log;
import core.Parser;
import core.QuranWidget;
import core.StringUtils;

import java.io.IOException;

public class QuranParser extends BaseParser {

    @Override
    public Container parseText(LineReader lineReader, Object[] params) {
        try {
            String soundUrl = params[0].toString();
            StringBuffer text = new StringBuffer();
            int index = 0;
            int pos = 0;
            // Offsets are indexed by verse number, so slot 0 belongs to the first line and stays
            // 0.
            int[] temp_positions = new int[300];
            String line = null;
            while ((line = lineReader.readLine()) != null) {
                text.append(line);
                // The first line is kept as a heading; a newline is added only if it is non-empty.
                if (index == 0) {
                    if (line.length() > 0) {
                        text.append('\n');
                        pos += line.length() + 1;
                    }
                } else {
                    String number = StringUtils.formatNumber(index, AppSettings.getInstance().getString("language"));
                    temp_positions[index] = index == 1 ? 0 : pos;
                    // the 4 extra characters are the spaces and brackets around the verse number
                    pos += line.length()+number.length()+4;
                    text.append(" «").append(number).append("» ");
                }
                index++;
            }
            // Trims the array to one slot per line read, heading included.
            int[] positions = new int[index];
            System.arraycopy(temp_positions, 0, positions, 0, index);
            QuranWidget quaranWidget = new QuranWidget(text.toString(),soundUrl,positions);
            quaranWidget.initialize();
            return quaranWidget;
        } catch (IOException ex) {
            // A read failure is logged and the method returns null.
            Log.log("QuaranParser", 2, null, ex);
        }
        return null;
    }

    @Override
    public Container parseParser(Parser parser, Object[] params) {
        // Parser input is not handled.
        return null;
    }
}
