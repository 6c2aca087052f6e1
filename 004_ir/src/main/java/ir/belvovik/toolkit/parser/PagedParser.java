package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.PagedScreen;

import unnamed.Container;
import unnamed.XmlDocument;

/**
 * Opens a text in the paged reader: url, a0 direction of the page (1 right to
 * left, 0 left to right, otherwise the page source decides).
 */
public class PagedParser extends BaseParser {
	public Container parseUrl(String url, Object[] args) {
		return new PagedScreen(Midlet.instance.processArg(url, false),
			args.length > 0 ? Integer.parseInt(Midlet.instance.processArg(args[0])) : -1);
	}
	public Container parseDocument(XmlDocument document, Object[] args) {
		return null;
	}
}
