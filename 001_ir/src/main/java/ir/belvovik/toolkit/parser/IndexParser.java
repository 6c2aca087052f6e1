package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;

import java.io.InputStream;

import unnamed.ActionEvent;
import unnamed.DicEntry;
import unnamed.ActionListener;
import unnamed.Container;
import unnamed.Folder;
import unnamed.LineReader;
import unnamed.XmlDocument;

public class IndexParser extends BaseParser implements ActionListener {

	private String         basePath     = null;
	private String         charsPrefix;
	private String         charsFirst;
	private String         charsSecond;
	private Object[]       args;
	private Folder         folder;

	/**
	 * Needs args[0], the resource folder; with no args it returns null and sets no state.
	 */
	public final Container parseDocument(XmlDocument input, Object[] args) {
		
		if (args != null && args.length > 0) {
			
			this.args = args;
			
			this.basePath = Midlet.instance.processArg(args[0].toString());
			
			// Ensures a trailing slash, so "dict" becomes "dict/" and CHARS is read from
			// "dict/CHARS".
			if (!this.basePath.endsWith("/")) {
				
				this.basePath = new StringBuffer().append(this.basePath)
					.append("/").toString();
			}
			
			// Defaults to the current page's direction; a second arg gives 1 only for "rtl" and 0
			// for anything else.
			int pageBidi = Midlet.instance.getPaging().isRightToLeft() ? 1 : 0;
			
			if (args.length > 1) {
				
				pageBidi = "rtl".equals(Midlet.instance
						.processArg(args[1])) ? 1 : 0;
			}
			
			Folder loader = new Folder(this,
					this.basePath, pageBidi);

			loader.setActionListener(this);
			this.folder = loader;
			
			//Prefix chars
			InputStream prefixInputStream = this.getClass()
					.getResourceAsStream(basePath + "CHARS");
			
			// The lookup is relative to the runtime class's package unless basePath starts with
			// '/'. Without a CHARS file, charsPrefix stays null.
			if (prefixInputStream != null) {
				
				try {
					
					LineReader prefixDataFile = new LineReader(
						prefixInputStream, "enc");
					
					// The first line is skipped
					prefixDataFile.readLine();
			
					this.charsPrefix = prefixDataFile.readLine()
						+ "\n\u200c ";
					
					this.charsFirst = prefixDataFile.readLine();
					this.charsSecond = prefixDataFile.readLine();
					
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				
			} else {
				
				this.charsPrefix = null;
			}
			
			return loader;
		}
		
		return null;
	}

	public final Object[] getArgs() {
	
		return this.args;
	}
	
	public final String getCharsPrefix() {
		
		return this.charsPrefix;
	}
	
	public final String getCharsFirst() {
		
		return this.charsFirst;
	}
	
	public final String getCharsSecond() {
		
		return this.charsSecond;
	}

	/** the text of the folder's query field */
	public final String getQuery() {
		
		return this.folder == null ? null : this.folder.getQuery();
	}
	
	/** the characters a match compares, from line 3 of CHARS */
	public final String getMapChars() {
		
		return this.charsFirst;
	}
	
	/** the characters a match keeps as they are (line 2 of CHARS) */
	public final String getSkipChars() {
		
		return this.charsPrefix;
	}
	
	/** whether the query searches the text of the entries */
	public boolean isFullText() {
		
		return false;
	}
	
	/** receives the result of a full-text search */
	public void parseResults(ActionEvent event) {
	}
	
	/** opens the chosen entry as a text page */
	public void onItemAction(ActionEvent event) {
		
		DicEntry entry = (DicEntry) event.getSource();
		
		// Opens the entry with no args; a null page leaves the current screen as it is.
		Container page = new TextParser().parseUrl(entry.getUrl(),
				new Object[0]);
		
		if (page != null) {
			
			Midlet.instance.getPaging().show(page);
		}
	}
}
