package ir.belvovik.toolkit.parser.media;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.PageContainer;
import ir.belvovik.toolkit.TemplateProcessor;
import ir.belvovik.toolkit.parser.HtmlParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import unnamed.Container;
import unnamed.Log;
import unnamed.LineReader;
import unnamed.Navigator;
import unnamed.StringSourceReader;
import unnamed.TextPainter;

/**
 * next() and previous() wrap around, but hasNext() and hasPrevious() still answer false at the
 * last and first page.
 */
public class PageNavigator implements Navigator {

	/**
	 * The contents of the pages
	 */
	private Vector pages;

	/**
	 * The current page index
	 */
	private int pageIndex;

	/**
	 * The media field or player acting on this navigator
	 */
	MediaField mediaField;

	/**
	 * The URL template to access the media
	 */
	String urlTemplate;

	/**
	 * The last time the sound was loaded
	 */
	private long lastLoadTime;

	/**
	 * The base URL used when expanding the pages
	 */
	String pageUrl;

	/**
	 * Creates a navigator over page texts; next() gives the first page
	 *
	 * @param pages
	 *            the page texts
	 * @param urlTemplate
	 *            the sound URL, @@sound_number@@ standing for the page number
	 *            (may be null)
	 * @param pageUrl
	 *            the URL of an HTML template the page lines fill (may be null)
	 */
	public PageNavigator(Vector pages, String urlTemplate, String pageUrl) {
		this.pages = pages;
		this.urlTemplate = urlTemplate;
		this.pageUrl = pageUrl;
		// -1 means no page yet. The first next() moves to page 0, and getPageLabel() shows 0/n
		// until then.
		this.pageIndex = -1;
	}

	public final boolean hasNext() {
		if (this.pageIndex < (this.pages.size() - 1)) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean hasPrevious() {
		if (this.pageIndex > 0) {
			return true;
		} else {
			return false;
		}
	}

	public final Container next() {
		// Reset the repeat counter of the media field
		if (this.mediaField != null)
			this.mediaField.repeatsDone = 1;

		// Increment the index, cycling
		this.pageIndex++;

		// Stepping past the last page wraps to the first.
		if (this.pageIndex >= this.pages.size())
			this.pageIndex = 0;

		return this.loadCurrent();
	}

	public final Container previous() {
		// Reset the repeat counter of the media field
		if (this.mediaField != null)
			this.mediaField.repeatsDone = 1;

		// Decrement the index, cycling
		this.pageIndex--;

		// Stepping back from the first page, or from the initial -1, wraps to the last.
		if (this.pageIndex < 0)
			this.pageIndex = this.pages.size() - 1;

		return this.loadCurrent();
	}

	public final String getPageLabel() {
		if (this.pages != null) {
			// Format the page label
			String language = (String) Midlet.instance
					.doCommand("language");

			// The label is 1-based: index 2 of 10 pages gives "3/10", written in Persian digits
			// when the language is fa or ar.
			return this.toLocalDigits(this.pageIndex + 1, language) + "/"
					+ this.toLocalDigits(this.pages.size(), language);
		} else {
			return "";
		}
	}

	/**
	 * Loads the current page
	 *
	 * @return the container of the current page, to be used
	 */
	private Container loadCurrent() {
		// Reload the sound for the new page
		if ((this.mediaField != null) && (this.mediaField.player != null)
				&& (this.urlTemplate != null)) {
			// First, check whether the media is playing
			boolean playing = this.mediaField.player.isPlaying();

			// Release any open media resources
			this.mediaField.player.release();

			// Build the URL of the new sound
			String url = PageNavigator.replace(this.urlTemplate, "@@sound_number@@",
					Integer.toString(this.pageIndex + 1));

			// The sound number is 1-based, so page index 4 fills @@sound_number@@ with 5.
			url = Midlet.instance.processArg(url);
			this.mediaField.player.setUrl(new URL(url));

			// Resume playing the current sound, if it was playing before and we
			// haven't been here in the past 1.5 seconds.
			if (playing
					&& ((System.currentTimeMillis() - this.lastLoadTime) > 1500)) {
				this.mediaField.player.start2();
			}

			// lastLoadTime starts at 0, so the first load resumes a playing sound. It is stamped
			// even when nothing resumes, so each quick flip extends the quiet window.
			this.lastLoadTime = System.currentTimeMillis();
		}

		Container component;

		if (this.pageUrl != null) {
			PageContainer page = loadPage();

			// Extract the component (none when no page could be loaded)
			component = page == null ? null : page.getContent();
		} else {
			// The order of the three replacements below decides how a doubled backslash before t
			// or n is read. Inserted text is never rescanned.
			String pageText = (String) this.pages.elementAt(this.pageIndex);

			// Convert escaped characters to literals
			pageText = PageNavigator.replace(pageText, "\\t", "\t");
			pageText = PageNavigator.replace(pageText, "\\n", "\n");
			pageText = PageNavigator.replace(pageText, "\\\\", "\\");

			// Wrap the current page lines
			component = new WrappedLabel(this, pageText, true);
		}

		return component;
	}

	/**
	 * Makes the HTML page of the current page from the template
	 *
	 * @return the page, or null when there is no template or no page could be
	 *         made
	 */
	final PageContainer loadPage() {
		PageContainer page = null;

		if (this.pageUrl != null) {
			try {
				// Expand the content of the page
				String pageText = (String) this.pages.elementAt(this.pageIndex);

				// Convert escaped characters to literals, splitting the lines
				pageText = PageNavigator.replace(pageText, "\\\\", "\\");
				pageText = PageNavigator.replace(pageText, "\\t", "\t");
				// Lines split on the two-character text backslash-n, after backslashes collapse
				// and tabs are unescaped.
				String[] lines = PageNavigator.split(pageText, "\\n");

				URL url = new URL(this.pageUrl);
				pageText = TemplateProcessor
						.expandTemplate(url, lines);

				// Parse the page
				HtmlParser parser = new HtmlParser();
				// A parse result that is not a PageContainer throws here; it is logged and null is
				// returned.
				page = (PageContainer) parser
						.parseReader(new LineReader(new StringSourceReader(pageText)),
								new Object[0]);
			} catch (Exception e) {
				Log.logError(null, e);
			}
		}

		return page;
	}

	/**
	 * Splits a string into an array of strings, delimited by the specified text
	 * pattern
	 *
	 * @param originalText
	 *            the original text
	 * @param delim
	 *            the delimeter string
	 *
	 * @return the original text, split using the delimeter string
	 */
	public static String[] split(final String originalText, final String delim) {
		// Check the validity of incoming parameters
		if (originalText == null) {
			throw new IllegalArgumentException("null original text!");
		}

		if (delim == null) {
			throw new IllegalArgumentException("null separator text!");
		}

		Vector parts = new Vector();
		String text = originalText;
		int pos = text.indexOf(delim);
		int delLen = delim.length();

		// Adjacent delimiters give empty elements and a trailing one gives a final empty element.
		// Text without the delimiter gives a one-element array.
		while (pos >= 0) {
			parts.addElement(text.substring(0, pos));
			text = text.substring(pos + delLen);
			pos = text.indexOf(delim);
		}

		parts.addElement(text);

		return PageNavigator.toStringArray(parts);
	}

	/**
	 * Splits a string into an array of strings, delimited by the specified
	 * character
	 *
	 * @param originalText
	 *            the original text
	 * @param delim
	 *            the delimeter string
	 *
	 * @return the original text, split using the delimeter string
	 */
	public static String[] splitByChar(final String originalText,
			final int delim) {
		// Check the validity of incoming parameters
		if (originalText == null) {
			throw new IllegalArgumentException("null original text!");
		}

		Vector parts = new Vector();
		String text = originalText;
		int pos = text.indexOf(delim);

		// This follows the same rules as split(), with a one-character delimiter.
		while (pos >= 0) {
			parts.addElement(text.substring(0, pos));
			text = text.substring(pos + 1);
			pos = text.indexOf(delim);
		}

		parts.addElement(text);

		return PageNavigator.toStringArray(parts);
	}

	/**
	 * Wraps a given text.
	 *
	 * @param in
	 *            the text to be wrapped
	 * @param font
	 *            the font to use when measuring text proportions
	 * @param maxWidth
	 *            the maximum width for each line
	 * @param firstLineWidths
	 *            the widths already taken at the start of each resulting
	 *            line, by line index (may be null)
	 * @param wrapFullLines
	 *            whether to skip appending a newline to each paragraph
	 *
	 * @return the wrapped text lines
	 */
	public static String[] wrapText(final String in, final TextPainter font,
			final int maxWidth, final int[] firstLineWidths,
			final boolean wrapFullLines) {
		int currentLineWidth;

		// Check the validity of incoming parameters
		if (in == null) {
			throw new IllegalArgumentException("null text");
		}

		if (font == null) {
			throw new IllegalArgumentException("null font");
		}

		// Go through each line, wrapping it on a word basis
		Vector lines = new Vector();
		// Each newline starts a new paragraph, and wrapped lines never join across paragraphs.
		String[] paragraphs = PageNavigator.splitByChar(in, '\n');

		for (int i = 0; i < paragraphs.length; i++) {
			// Split the current paragraph by words. Also add a newline to the
			// end, unless wrapping full lines
			String text = paragraphs[i]
					+ (wrapFullLines ? "" : "\n");
			String[] words = PageNavigator.splitByChar(text, ' ');
			StringBuffer currentLine = new StringBuffer();

			// firstLineWidths is indexed by output line number, not by paragraph. Missing entries
			// count as 0.
			currentLineWidth = ((firstLineWidths != null) && (firstLineWidths.length > lines
					.size())) ? firstLineWidths[lines.size()]
					: 0;

			// Build the current paragraph lines
			for (int j = 0; j < words.length; j++) {
				// Get the current word and measure it's width, including the
				// appended space
				String word = words[j];
				// The width includes a trailing space, even for the last word. The test is strict,
				// so a word that would fill the line exactly moves to the next line.
				int appSpaceWidth = font.getStringWidth(word + " ");

				// If adding the current word to the current line does not
				// increase the current line width beyond the maximum allowed
				// width, add it to the current line
				if ((currentLineWidth + appSpaceWidth) < maxWidth) {
					if (j == (words.length - 1)) {
						// This is the last word, don't append any spaces
						currentLine.append(word);

						// No more lines in this paragraph. Move on right away
						break;
					} else {
						currentLine.append(word + " ");
					}

					currentLineWidth += appSpaceWidth;
				} else {
					// Adding the current word will exceed the maximum allowable
					// line width. Therefore, append the current line buffer to
					// the lines vector, and start a new line with this word.
					lines.addElement(currentLine.toString());

					// The new line starts with this word's width plus the offset for the new
					// line's index.
					currentLineWidth = appSpaceWidth
							+ ((firstLineWidths != null) && (firstLineWidths.length > lines
									.size()) ? firstLineWidths[lines.size()]
									: 0);
					currentLine = new StringBuffer(word + " ");
				}
			}

			// Add the last line of the current paragraph to the vector of
			// lines, if it's not already added
			if (!lines.contains(currentLine)) {
				lines.addElement(currentLine.toString());
			}
		}

		// Return the resulting lines
		return PageNavigator.toStringArray(lines);
	}

	/**
	 * Removes leading and trailing space characters from a string
	 *
	 * @param orig
	 *            the string to trim
	 *
	 * @return the string with no leading or trailing space characters
	 */
	public static String trim(final String orig) {
		return PageNavigator.trimChar(orig, ' ');
	}

	/**
	 * Removes leading and trailing instances of the given character from a
	 * string
	 *
	 * @param orig
	 *            the string to trim
	 * @param remChar
	 *            the character to remove
	 *
	 * @return the string with no leading or trailing characters
	 */
	public static String trimChar(final String orig, final int remChar) {
		String out;

		// null and the empty string come back unchanged. A string made only of remChar gives the
		// empty string, since both indexes stay at its length.
		if ((orig == null) || (orig.length() <= 0)) {
			out = orig;
		} else {
			int startIdx = orig.length();
			int endIdx = orig.length();

			for (int i = 0; i < endIdx; i++) {
				if (orig.charAt(i) != remChar) {
					startIdx = i;
					break;
				}
			}

			for (int i = endIdx - 1; i >= 0; i--) {
				if (orig.charAt(i) != remChar) {
					endIdx = i + 1;
					break;
				}
			}

			out = orig.substring(startIdx, endIdx);
		}

		return out;
	}

	/**
	 * Replaces all occurences of a substring with another substring
	 *
	 * @param original
	 *            the original string
	 * @param oldString
	 *            the string to be replaced
	 * @param newString
	 *            the replacement string
	 *
	 * @return the original string after the replacement of some if its parts
	 */
	public static String replace(final String original,
			final String oldString, final String newString) {
		// Matches are found left to right without overlap, and inserted text is not rescanned.
		// Replacing "aa" with "b" in "aaa" gives "ba".
		StringBuffer out = new StringBuffer();
		int delPos = 0;
		int oldPos;
		int delLen = oldString.length();

		oldPos = original.indexOf(oldString);

		while (oldPos != -1) {
			out.append(original.substring(delPos, oldPos)).append(newString);

			delPos = oldPos + delLen;

			oldPos = original.indexOf(oldString, delPos);
		}

		out.append(original.substring(delPos, original.length()));

		return out.toString();
	}

	/**
	 * Parses an integer, accepting both latin and local digits
	 *
	 * @param str
	 *            the string to be parsed
	 *
	 * @return the integer value of the parsed string
	 */
	public static int parseInt(String str) {
		// Input that is not digits after the mapping still throws NumberFormatException.
		return Integer.parseInt(PageNavigator.toLatinDigits(str));
	}

	/**
	 * Parses a long, accepting both latin and local digits
	 *
	 * @param str
	 *            the string to be parsed
	 *
	 * @return the long value of the parsed string
	 */
	public static long parseLong(String str) {
		return Long.parseLong(PageNavigator.toLatinDigits(str));
	}

	/**
	 * Converts a string, with possible arabic digits, to latin equivalent
	 *
	 * @param original
	 *            the original string, containing any of the 0-9 latin, Arabic
	 *            or Persian digits
	 *
	 * @return the equivalent string, with only 0-9 latin digits
	 */
	public static String toLatinDigits(String original) {
		// U+0660..U+0669 minus 1584 and U+06F0..U+06F9 minus 1728 both land on '0'..'9'. For
		// example 0x0660 is 1632, and 1632 - 1584 = 48, which is '0'. Other characters pass
		// through.
		char[] original_chars = original.toCharArray();

		for (int i = 0; i < original_chars.length; i++) {
			char cur = original_chars[i];

			// Decode Arabic-Indic and Persian digits
			if ((cur >= 0x0660) && (cur <= 0x0669)) {
				original_chars[i] = (char) (cur - 1584);
			} else if ((cur >= 0x06f0) && (cur <= 0x06f9)) {
				original_chars[i] = (char) (cur - 1728);
			}
		}

		return new String(original_chars);
	}

	/**
	 * Decodes UTF-8 encoded bytes into a string
	 *
	 * @param utf8bytes
	 *            the UTF-8 encoded bytes
	 *
	 * @return the decoded string, or null if reading fails
	 */
	public static String decodeUtf8(byte[] utf8bytes) {
		try {
			LineReader in = new LineReader(new ByteArrayInputStream(utf8bytes), "UTF-8");
			StringBuffer out = new StringBuffer();
			int c;
			while ((c = in.read()) >= 0)
				out.append((char) c);

			return out.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Converts an integer, to a string, with the appropriate digits for the
	 * current language
	 *
	 * @param original
	 *            the integer containing any decimal number
	 *
	 * @return the string with 0-9 latin or Persian digits based on the language
	 */
	public static String toLocalDigits(int original, final String language) {
		String digits = Integer.toString(original);
		char[] original_chars = digits.toCharArray();

		// Only for fa or ar does each character move up by 1728, turning '0' (48) into U+06F0
		// (1776). Other languages keep Latin digits.
		if ("fa".equals(language.toLowerCase())
				|| "ar".equals(language.toLowerCase())) {
			// Encode as Persian digits
			for (int i = 0; i < original_chars.length; i++) {
				original_chars[i] += 1728;
			}
		}

		return new String(original_chars);
	}

	/**
	 * Encodes a string for transmission in a URL. ASCII letters and digits,
	 * "." (period), "-" (hyphen), "*" (asterisk) and "_" (underscore) are
	 * unchanged. The blank character is changed to a '+'. Every other byte of
	 * the string's UTF-8 form is encoded as '%' followed by its hex value.
	 *
	 * @param urlstring
	 *            - The string to be encoded
	 * @return The encoded string
	 */
	public static String urlEncode(String urlstring) throws IOException {
		// writeUTF emits modified UTF-8 after a two-byte length, and it throws
		// UTFDataFormatException past 65535 encoded bytes.
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(
				bytearrayoutputstream);
		int c = 0;
		StringBuffer stringbuffer = new StringBuffer();

		// copy the string into a byte array (so we can read single bytes)
		dataoutputstream.writeUTF(urlstring);

		// read byte by byte, adding each char to string buffer
		ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
				bytearrayoutputstream.toByteArray());

		// skip first two bytes (the UTF length prefix)
		c = bytearrayinputstream.read();
		c = bytearrayinputstream.read();

		// This is the first payload byte. Continuation bytes are read inside the branches below.
		c = bytearrayinputstream.read();

		while (c >= 0) {
			if ((c >= 97) && (c <= 122) || // ASCII
					(c >= 65) && (c <= 90) || // alphabet
					(c >= 48) && (c <= 57) || // digit
					(c == 46) || // period
					(c == 45) || // hyphen
					(c == 42) || // asterisk
					(c == 95)) { // underscore
				stringbuffer.append((char) c);
			} else if (c == 32) {
				// whitespace -> '+'
				stringbuffer.append('+');
			} else if (c < 128) {
				// percent sign, with hex value
				appendEncodedByte(c, stringbuffer);
			} else if (c < 224) {
				// Lead bytes below 224 start two-byte sequences and those below 240 start
				// three-byte ones. writeUTF never emits four-byte forms. 'é' encodes as %c3%a9.
				appendEncodedByte(c, stringbuffer);
				appendEncodedByte(bytearrayinputstream.read(), stringbuffer);
			} else if (c < 240) {
				appendEncodedByte(c, stringbuffer);
				appendEncodedByte(bytearrayinputstream.read(), stringbuffer);
				appendEncodedByte(bytearrayinputstream.read(), stringbuffer);
			}

			c = bytearrayinputstream.read();
		}

		return stringbuffer.toString();
	}

	/**
	 * Hex comes out lowercase and padded to two digits: 10 gives %0a and 233 gives %e9.
	 */
	private static void appendEncodedByte(int c, StringBuffer stringbuffer) {
		String fill = "";

		stringbuffer.append('%');
		if (c < 0x10)
			fill = "0";
		stringbuffer.append(fill + Integer.toHexString(c));
	}

	/**
	 * Accepts a string containing HTML content, and returns only the inner text
	 * inside it.
	 *
	 * @param text
	 *            the original text, containing HTML tags
	 * @return the original text with all HTML tags stripped
	 */
	public static String stripHtml(final String text) {
		String out;
		StringBuffer finalOut;
		int start, end;

		finalOut = new StringBuffer(text);

		// Remove all <...> tags
		start = text.indexOf("<");
		end = text.indexOf(">", start);

		// This stops at the first '<' that has no later '>', leaving the rest as is. "a<b>c</b>d"
		// gives "acd".
		while (start != -1 && end != -1) {
			finalOut.delete(start, end + 1);

			start = finalOut.toString().indexOf("<");
			end = finalOut.toString().indexOf(">", start);
		}

		// Remove the '&nbsp;' and '&amp;' html codes
		out = PageNavigator.replace(finalOut.toString(),
				"&nbsp;", "");
		// Both entities are removed rather than replaced, so "&amp;" leaves no '&' behind.
		out = PageNavigator.replace(out, "&amp;", "");

		return out;
	}

	/**
	 * Converts a vector of strings to an array of strings
	 *
	 * @param vector
	 *            the vector of strings
	 *
	 * @return the equivalent array of strings
	 */
	private static String[] toStringArray(final Vector vector) {
		String[] out = new String[vector.size()];

		if (vector.size() > 0) {
			for (int i = 0; i < vector.size(); i++) {
				out[i] = (String) vector.elementAt(i);
			}
		}

		return out;
	}
}
