/*
 * Runs the "chooseroot" command on its own thread: it lists the file-system roots as HTML folder
 * links under an optional heading, adds a translated back link and shows the page through
 * processAction. arguments[0] is the heading and arguments[1] an href template containing
 * {#root_folder}. arguments[2] is the action run on a general failure and arguments[3] the one run
 * on a SecurityException. The command passed to the constructor is not kept.
 */
package ir.belvovik.toolkit.parser.file;

import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.CommandException;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.parser.bluetooth.Logger;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;

final class RootListThread extends Thread{
	private final String name;
	private final String[] arguments;
	RootListThread(FileCommand command,String name,String[] args){
		this.name=name;
		this.arguments=args;
	}
	public final void run(){
		if("chooseroot".equals(name)){
			// builds an html page listing the file system roots
			String pref=Midlet.instance.processArg(arguments[0]);
			try {
				Enumeration roots=FileSystemRegistry.listRoots();
				StringBuffer buffer=new StringBuffer();
				buffer.append("<html><body>");
				// An empty heading after processArg adds no paragraph.
				if(pref.length()>0){
					buffer.append("<p>").append(pref).append("</p>");
				}
				while(roots.hasMoreElements()){
					Object root=roots.nextElement();
					// Spaces become %20 before encodeString, so a root such as "Memory card/"
					// enters the template as the encoded "Memory%20card/".
					String encodedRoot=Midlet.instance.encodeString
						(PageNavigator.replace(root.toString()," ","%20"));
					buffer.append("<a class='folder' href='");
					// Without a template the href stays empty.
					if(arguments.length>1)//fill {#root_folder}
						buffer.append(PageNavigator.replace(arguments[1],
							"{#root_folder}",encodedRoot));
					buffer.append("'>").append(root).append("</a>");
				}
				buffer.append("<a class='back' href='c:back'>").append
				(AppConfig.getInstance().translate("back")).append("</a>");
				buffer.append("</body></html>");
				// The colon after "content" is escaped with a backslash, and the whole page is
				// encoded before it is embedded in the w:html action.
				Midlet.instance.processAction("w:html:{content\\:"+
					Midlet.instance.encodeString(buffer.toString())
					+"}");
			} catch(SecurityException se){
				// SecurityException is caught before the general Exception, so a denied
				// file-system permission runs only arguments[3], if given, and is not logged.
				if(arguments.length>3){
					try {
						Midlet.instance.processAction(arguments[3]);
					} catch (CommandException ce){}
				}
			} catch(Exception e){
				// Other failures run arguments[2], if present, and are logged. A failure of either
				// fallback action is ignored.
				if(arguments.length>2){
					try {
						Midlet.instance.processAction(arguments[2]);
					} catch (CommandException ce){}
				}
				Logger.error(FileCommand.getTag(),"Error in sending message",e);
			}
			return;
		}
	}
}
