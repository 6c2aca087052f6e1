/*
 * Builds a MediaButton for a media element. arguments[0] is the processed location, and
 * arguments[1] is an optional loop flag that is on only for the exact string "true". A
 * MediaErrorListener holding the same arguments is attached to the button. The document parameter
 * is not read.
 */
package ir.belvovik.toolkit.parser.media;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.parser.BaseParser;

import unnamed.Container;

public class MediaParser extends BaseParser{
	public final Container parseDocument(unnamed.XmlDocument document,Object[] arguments){
		String value=Midlet.instance.processArg(arguments[0]);
		String loop="false";
		if(arguments.length>1)loop=Midlet.instance.processArg(arguments[1]);
		URL address=new URL(value);
		MediaButton container=new MediaButton(
			address,"true".equals(loop));
		container.getButton().addListener(
			new MediaErrorListener(this,arguments));
		return container;
	}
}
