package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.ResourceLoader;

import java.io.InputStream;

import unnamed.ActionListener;
import unnamed.Component;
import unnamed.MarkupReader;
import unnamed.TextReader;

public abstract class IndexParser extends PageParser implements ActionListener {

	private String         basePath     = null;
	private String         charsPrefix;
	private String         charsFirst;
	private String         charsSecond;
	private Object[]       args;

	public final Component parse(MarkupReader input, Object[] args) {
		
		if (args != null && args.length > 0) {
			
			this.args = args;
			
			this.basePath = Midlet.instance.processArg(args[0].toString());
			
			if (!this.basePath.endsWith("/")) {
				
				this.basePath = new StringBuffer().append(this.basePath)
					.append("/").toString();
			}
			
			int pageBidi = Midlet.instance.getPaging().getDirection();
			
			if (args.length > 1) {
				
				pageBidi = "rtl".equals(Midlet.instance
						.processArg(args[1])) ? 1 : 0;
			}
			
			ResourceLoader loader = new ResourceLoader(
					this.basePath, pageBidi);

			loader.getContainer().setActionListener(this);
			
			//Prefix chars
			InputStream prefixInputStream = this.getClass()
					.getResourceAsStream(basePath + "CHARS");
			
			if (prefixInputStream != null) {
				
				try {
					
					TextReader prefixDataFile = new TextReader(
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
}
