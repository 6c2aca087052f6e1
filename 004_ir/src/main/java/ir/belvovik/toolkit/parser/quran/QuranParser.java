/*
 * Builds a QuranViewer from line-based text. The text, the start offset of each aya, and the audio
 * URL template taken from args[0] are passed to the viewer, which is then moved to aya 1. An
 * IOException is logged and yields null, and XML documents are not handled.
 */
package ir.belvovik.toolkit.parser.quran;

import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.parser.BaseParser;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import java.io.IOException;

import unnamed.Container;
import unnamed.LineReader;
import unnamed.Log;
import unnamed.XmlDocument;

public class QuranParser extends BaseParser {
    public final Container parseReader(LineReader reader, Object[] args) {
		try {
			String urlTemplate=args[0].toString();
			String line;
			StringBuffer sb=new StringBuffer();
			int i = 0;
			int offset=0;
			// Index 0 is the header slot, so this holds offsets for up to 299 ayas.
			int[] ayaOffsets=new int[300];
			// the first line is a header; every later line is one aya, tagged with its number
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				if(i==0) {
					if(line.length()>0) {
						sb.append('\n');
						offset+=line.length()+1;
					}
				} else {
					String id = PageNavigator.toLocalDigits(i, AppConfig
							.getInstance().getProperty("language"));
					// Aya 1's range starts at 0, so its highlight also covers the header.
					ayaOffsets[i]=i==1?0:offset;
					// The four extra characters are the space, « , » and space around the number;
					// a line "abc" numbered "12" advances the offset by 3+2+4=9.
					offset+=line.length()+id.length()+4;
					sb.append(" \u00AB").append(id).append("\u00BB ");
				}
				i++;
			}
			int[] offsets=new int[i];
			System.arraycopy(ayaOffsets, 0, offsets, 0, i);
			QuranViewer viewer = new QuranViewer(sb.toString(),urlTemplate,offsets);
			// Moves ayaIndex from 0 to 1, which shows and highlights the first aya.
			viewer.nextAya();
			return viewer;
		} catch (IOException e) {
			Log.logError(null, e);
		}
		return null;
	}

    public final Container parseDocument(XmlDocument document,Object[] args) {
        return null;
    }

}
