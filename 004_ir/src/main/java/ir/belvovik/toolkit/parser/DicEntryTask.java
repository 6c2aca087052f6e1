/*
 * Renders one dictionary entry as an HTML page inside a slider and rebuilds it whenever the
 * callback changes direction. buildContent sets title and result, complete builds once and shows
 * the result, and getResult and getTitle let the callback read what buildContent just set.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.TemplateProcessor;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import unnamed.Container;
import unnamed.DicEntry;
import unnamed.LineReader;
import unnamed.Log;
import unnamed.SliderContainer;
import unnamed.StringBufferWriter;
import unnamed.StringSourceReader;
import org.kxml2.io.KXmlSerializer;

final class DicEntryTask extends SliderContainer {
	private DicEntry entry;
	private String title;
	private Container result;
	private final DicParser parser;

	final void complete() {
		buildContent();
		showWidget(result);
	}
	public DicEntryTask(DicParser parser, DicEntry entry) {
		super(null, true, true, 3);
		this.parser = parser;
		result = null;
		this.entry = entry;
		setNavigator(new DicEntryCallback(this, parser, entry));
	}

	final void buildContent() {
		this.title = this.entry.getTitle();
		String body = this.entry.getBody();
		String text = PageNavigator.replace(body, "\\\\", "\\");
		// Escaped backslashes are unescaped first, and the title is prepended so a template
		// receives it together with the body lines.
		String[] lines = PageNavigator.split(title + "\\n" + text, "\\n");
		Object[] defaultParams = null;
		String stemplate = null;
		// A template is used only when the parser's third argument is non-empty; its expanded path
		// selects both the template and its default params.
		if(parser.getArgs().length > 2
		   && parser.getArgs()[2].toString().length() > 0) {
			String template = Midlet.instance.processArg(parser.getArgs()[2]);
			URL urlTemplate = new URL(template);
			stemplate = TemplateProcessor.expandTemplate(urlTemplate, lines);
			defaultParams = Midlet.instance.getDefaultParams(template);
		}
		// With no template, or if expansion gave null, a minimal html page is written with a title
		// paragraph and a body paragraph whose backslash-n sequences become real newlines.
		if(stemplate == null) {
			try {
				StringBufferWriter sr = new StringBufferWriter();
				KXmlSerializer serializer = new KXmlSerializer();
				serializer.setOutput(sr);
				serializer.startDocument("UTF-8", Boolean.TRUE);
				serializer.startTag("", "html");
				serializer.startTag("", "body");
				serializer.startTag("", "p");
				serializer.attribute("", "class", "title");
				serializer.text(title);
				serializer.endTag("", "p");
				serializer.startTag("", "p");
				serializer.text(PageNavigator.replace(text, "\\n", "\n"));
				serializer.endTag("", "p");
				serializer.endTag("", "body");
				serializer.endTag("", "html");
				serializer.endDocument();
				stemplate = sr.getBuffer().toString();
			} catch (Exception ex) {
				Log.logError(null, ex);
			}
		}
		// Fallback params come from args[4] and args[5] when present, otherwise the literals false
		// and true.
		if(defaultParams == null || defaultParams.length == 0) {
			defaultParams = new Object[] {
				parser.getArgs().length > 4 ? Midlet.instance.processArg(parser.getArgs()[4]) : "false",
				parser.getArgs().length > 5 ? Midlet.instance.processArg(parser.getArgs()[5]) : "true"
			};
		}
		result = new HtmlParser().parseReader(
			new LineReader(new StringSourceReader(stemplate)), defaultParams);
	}

	static Container getResult(DicEntryTask task) {
		return task.result;
	}

	static String getTitle(DicEntryTask task) {
		return task.title;
	}
}
