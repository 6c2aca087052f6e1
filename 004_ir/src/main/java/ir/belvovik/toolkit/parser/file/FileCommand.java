/*
 * Handles two script commands: "findpath" turns a relative file name into an absolute file-system
 * path and caches it in AppConfig under a key chosen by the caller, while "chooseroot" hands its
 * arguments to a new RootListThread and returns at once. handle is synchronized, so findpath calls
 * on the same instance cannot interleave their reads and writes of the cached key. fileExists
 * tests a path by opening a read-only FileConnection, and any failure counts as not found.
 */
package ir.belvovik.toolkit.parser.file;

import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.ResultHandler;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import unnamed.PlatformDetector;

public class FileCommand implements ResultHandler {
	private static final String logTag=FileCommand.class.getName();
	public final synchronized Object handle(String name,String[] arguments){
		if("findpath".equals(name)){
			/**
			findpath:KEY:relative/file/path
		
			Uses the path stored under KEY if that file exists, otherwise searches
			the file system roots for the file and stores the first match under KEY.
			Returns 'true' if found, otherwise 'false'.
		*/
			String akey=Midlet.instance.processArg(arguments[0]);
			String fname=Midlet.instance.processArg(arguments[1]);
			boolean found=false;
			AppConfig config=AppConfig.getInstance();
			String path=config.getValue(akey);
			// The cached path is reused only when it is non-empty and the file still exists;
			// otherwise every root is probed again.
			if(path==null || !(path.length()>0) || !fileExists(path)){
				Vector roots=new Vector();
				String platform=PlatformDetector.getPlatformName().toLowerCase();
				// On Nokia platforms E:/ and C:/ are tried before the registry roots. Elsewhere
				// the registry roots come first, and each fixed name is appended only if the
				// registry did not already list it.
				if(platform.indexOf("nokia")>=0){
					String names[]={"E:/","C:/"};
					for(int i=0;i<names.length;i++){
						String cname=names[i];
						if(!roots.contains(cname))
							roots.addElement(cname);
					}
					for(Enumeration e=FileSystemRegistry.listRoots();e.hasMoreElements();)
						roots.addElement(e.nextElement());
				} else {
					for(Enumeration e=FileSystemRegistry.listRoots();e.hasMoreElements();)
						roots.addElement(e.nextElement());
					String names[]={"E:/","CFCard/","SDCard/","MemoryStick/","C:/","D:/"};
					for(int i=0;i<names.length;i++){
						String cname=names[i];
						if(!roots.contains(cname))
							roots.addElement(cname);
					}
				}
				// Roots are tried in order and the first existing match is stored. For example,
				// root "E:/" and fname "app/data.txt" give "E:/app/data.txt".
				for(int i=0;i<roots.size();i++){
					path=roots.elementAt(i).toString()+fname;
					if(fileExists(path)){
						config.setValue(akey,path);
						found=true;
						break;
					}
				}
				// A miss stores an empty string, which the check above treats as no cached path,
				// so the next call searches again.
				if(!found) config.setValue(akey,"");
			} else found=true;
			return found?"true":"false";
		}
		if("chooseroot".equals(name))
			(new RootListThread(this,name,arguments)).start();
		// chooseroot returns null before its page is built on the other thread, and so does any
		// other unknown name.
		return null;
	}
	private static boolean fileExists(String path ){
		boolean retour=false;
		try {
			// For a path ending in "/", the name "checkfile" is appended, so exists() reports
			// whether that file is inside the directory.
			if(path.endsWith("/"))path=path+"checkfile";
			FileConnection con=(FileConnection)Connector.open("file:///"+path,Connector.READ);
			try {
				retour=con.exists();
			} finally {
				con.close();
			}
		} catch (Exception e){
		}
		// Any exception, including a denied permission or a malformed path, leaves the result
		// false.
		return retour;
	}
	static String getTag(){
		return logTag;
	}
}
