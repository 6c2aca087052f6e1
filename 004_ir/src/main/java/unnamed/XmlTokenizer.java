package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import ir.belvovik.toolkit.parser.media.PageNavigator;

/**
 * This is a tokenizer to parse a subset of an XML document
 * namespaces, entities and processing instructions are unsupported.
 * xml prolog is skipped and assumes the end of document is
 * represented by a -1.
 */
public final class XmlTokenizer {

    /** Name of the root element of the document. */
    private String rootName = null;

    /** this character reader is used for loading the document. */
    private Reader reader;

    /** the document handler that receives events. */
    private XmlHandler handler;

    /** set if case is to be ignored. */
    private boolean caseInsensitive;

   /** default constructor.
    * @param _handler receives xml events.
    */
    public XmlTokenizer(XmlHandler _handler) {
	    handler = _handler;

        // always true: element names are lowercased, attribute names are not.
        caseInsensitive = true;
	    new StringBuffer();
    }

    /** Returns the next character in the stream. -1 is used if
     *  there are no more characters left.
     * @return next character.
     * @exception IOException if loading fails.
     */
    private int readChar() throws IOException {

	    int _currentChr = reader.read();
	    int _previousChr = _currentChr;

        //return if this is the end of the document
        if (_currentChr == -1) {
            return -1;
        }

        _previousChr = _currentChr;
        return _currentChr;
    }


    /**
     * reads characters until the specified character is reached.
     * A terminating '<' or '>' is discarded. if a -1 is read first,
     * throws ParseEndException.
     * @param _terminal
     *            ends read process.
     * @return string containing the data.
     * @exception IOException when read fails.
     * @exception ParseEndException if the document has ended.
     */
    private String readUntil(char _terminal) throws IOException, ParseEndException {
    	StringBuffer _result = null;
	    int _currentChr = -1;

        _result = new StringBuffer();
        _currentChr = readChar();

        // -1 before any character ends the document through ParseEndException; a -1 after some
        // characters returns the partial text.
        if (_currentChr == -1) {
            throw new ParseEndException();
        }

        //read until terminal found or end of document
        while (_currentChr != -1 && _currentChr != _terminal) {
            _result.append((char) _currentChr);
            _currentChr = readChar();
        }

        //append the character if it is unmatched
        if (_currentChr != -1 && _currentChr != '<' && _currentChr != '>') {
            _result.append((char) _currentChr);
        }

        //return the result
	return _result.toString();
    }


    /**
     * Returns true if the specified character is a whitespace character.
     * @param _chr to be examined.
     * @return true if character is whitesapce.
     */
    private static boolean isWhitespace(char _chr) {
		// only these four characters count as whitespace.
		if (_chr == ' ' || _chr == '\t' || _chr == '\r' || _chr == '\n') {
		    return true;
		}
		return false;
    }

    /**
     * Parses the XML document specified by the given Reader.
     * @param _reader Reader ready to receive input
     * @exception IOException if the reading fails
     */
    public final void parse(Reader _reader)

    	throws IOException {

	    String _data;
	    String _str;
	    String _name;
	    String _attrText;

	    Hashtable _attrs;
	    String _attrName;
	    StringBuffer _attrNameBuffer;
	    String _attrValue;
	    StringBuffer _attrValueBuffer;

	    boolean _startElem;
	    boolean _endElem;
	    int _length;
	    int _start;
	    int _count;
	    char _chr;
	    int _quoteType;

	    // readUntil reads from this field, so it must be set before the loop.
	    this.reader = _reader;

	    // the loop exits only through ParseEndException, at end of input or at the root's end tag.
	    // onText gets the raw text before every tag, including empty strings between adjacent
	    // tags.
	    try {

	        //read until the end of document is reached
	        while (true) {

		        //get the data portion before the tag markup
		        _data = readUntil('<');

		        //pass the text before the tag to the handler
		        handler.onText(_data);

		        //begin processing the tag itself
		        _str = readUntil('>');

		        //handle pi and declaration
		        if (_str.startsWith("?")) {
		            // only markup starting with '?' is skipped; other '<!' markup goes through the
		            // element path below.
		            continue;
		        }

		        //determine if the element ends
		        _start = 0;
		        // worked examples: "/item" gives name "item" with only an end event; "br/" gives
		        // "br" with both a start and an end event.
		        _length = _str.length();
		        _startElem = true;
		        _endElem = false;

		        //determine if this is an end element
		        if (_str.startsWith("/")) {
		            _startElem = false;
		            _start++;
		        }

		        //determine if the element is self ending element
		        if (_str.endsWith("/")) {
		            _endElem = true;
		            _length--;
		        }

		        //extract the element name
		        _str = _str.substring(_start, _length);

		        int _pos = 0;
		        int _strLen = _str.length();
		        // the name runs to the first whitespace: "a href='x'" gives "a".
		        while (_pos < _strLen && !isWhitespace(_str.charAt(_pos))) {
		            _pos++;
		        }
		        _name = _str.substring(0, _pos);
		        if (caseInsensitive) {
		            _name = _name.toLowerCase();
		        }

		        //get the attributes if they exist
		        if (_pos == _str.length()) {
		            // no attributes gives null, not an empty table, so handlers must accept null.
		            _attrs = null;
		        } else {
	                // skips the single separator after the name; further whitespace is stripped in
	                // the loop.
	                _attrText = _str.substring(_pos + 1);
	                _attrs = new Hashtable();

	                //loop until we view all attributes
	                _count = 0;
	                _length = _attrText.length();
	                while (_count < _length) {
	            	    _attrNameBuffer = new StringBuffer();
	            	    // each pass reads one name=value pair; a name with no '=' or no value ends
	            	    // attribute parsing.
	            	    _chr = _attrText.charAt(_count);

	            		//strip whitespace
	            		while (isWhitespace(_chr) && _count < _length) {
	            	    	_count++;

	            	    	//break out of loop if no attribute after whitespace
	            	    	if (_count == _length) {
	            				break;
	            	    	}
	            		    _chr = _attrText.charAt(_count);
	            		}

	            		//break if we are at the end of tag
	            		if (_chr == '>' || _count == _length) {
	            			break;
	            		}

	            		//read until = character found
	            		while (_chr != '=') {
	            			_attrNameBuffer.append(_chr);

	            		    _count++;

	            			//break out of loop if we are at end of string
	            			if (_count == _length) {
	            			    break;
	            			}

	            		    _chr = _attrText.charAt(_count);
	            		}

	            		//break immediately if we are at the end of string
	            		if (_count == _length) {
	            		    break;
	            		}

	            		//create a name string for the attribute
	            		_attrName = _attrNameBuffer.toString();
	            		// step past '='; if nothing follows, the attribute is dropped.
	            		_count++;
	            		if (_count == _length) {
	            		    break;
	            		}
	            		_chr = _attrText.charAt(_count);

	            		//strip whitespace
	            		while (isWhitespace(_chr) && _count < _length) {
	            		    _count++;

	            			//break out of loop if we are at end of string
	            			if (_count == _length) {
	            			    break;
	            			}
	            		    _chr = _attrText.charAt(_count);
	            		}

	            		//determine the character used to quote the value
	            		_quoteType = 0;
	            		// 1 means double quotes, 2 single quotes, 0 an unquoted value. An unquoted
	            		// value keeps its first char and ends at whitespace.
	            		if (_chr == '\"') {
	            		    _quoteType = 1;
	            		} else if (_chr == '\'') {
	            		    _quoteType = 2;
	            		}

	            		//read until the closing quote is found
	            		_attrValueBuffer = new StringBuffer();
	            		if (_quoteType == 0) {
	            		    _attrValueBuffer.append(_chr);
	            		}
	            		_count++;

	            		//extract the attribute value
	            		boolean _endAttr = false;
	            		// a quoted value with no closing quote takes the rest of the tag.
	            		while (_count < _length && !_endAttr) {
	            		    _chr = _attrText.charAt(_count);
	            		    _count++;
	            		    _endAttr = _quoteType == 0 && isWhitespace(_chr);
	            		    _endAttr |= _quoteType == 1 && _chr == '\"';
	            		    _endAttr |= _quoteType == 2 && _chr == '\'';

	            		    //end loop if end of attribute value
	            		    if (_endAttr) {
	            		        break;
	            		    }

	            		    //append the characters seen
	            		    _attrValueBuffer.append(_chr);
	            		}

	            		//convert buffer to string, store it with associated name
	            		_attrValue = _attrValueBuffer.toString();
	            		// names are trimmed; values are stored raw with no entity decoding, and a
	            		// repeated name overwrites the earlier value.
	            		_attrs.put(PageNavigator.trim(_attrName), _attrValue);
	                }

	        	}

	            //signal start element if needed
	        	if (_startElem) {

	        	    //set the root of the document
	        	    if (rootName == null) {
	        	        // the first start tag seen becomes the root.
	        	        rootName = _name;
	        	    }

	                handler.onStartTag(_name, _attrs);
	        	}

	        	//signal end element if needed
	        	if (_endElem || !_startElem) {

	        	    // parsing stops at the first end or self-closing tag named like the root, so a
	        	    // self-closing root both starts and stops.
	        	    handler.onEndTag(_name);

	        		//throw exception if we have reached end of xml
	        		if (rootName != null && _name.equals(rootName)) {
	        		    throw new ParseEndException();
	        		}
	        	}
            }

        //generated when the end of the document is reached
	    } catch (ParseEndException _ignored) {
	    }
    }

}
