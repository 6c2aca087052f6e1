package unnamed;

import java.io.Writer;

/**
 * Writer that appends everything to one StringBuffer. Flush and close do nothing, so it stays
 * writable after close.
 */
public final class StringBufferWriter extends Writer {
	
	private StringBuffer buffer = new StringBuffer(16);
	/**
	 * Return the string buffer belonging to this writer.
	 *
	 * @return the string buffer
	 */
	public final StringBuffer getBuffer(){
		return buffer;
	}
	/**
	 * Create a new string writer
	 */
	public StringBufferWriter(){
		this(16);
	}
	/**
	 * Create a new string writer that locks on its buffer.
	 *
	 * @param initialSize ignored; the buffer always starts with room for 16 chars
	 */
	private StringBufferWriter(int initialSize){
		// Using the buffer as lock means code that synchronizes on getBuffer() shares this
		// writer's lock.
		lock = buffer;
	}
	/**
	 * Return the buffer's current value as a string.
	 *
	 * @return the string buffer's current value
	 */
	public final String toString(){
		return buffer.toString();
	}
	/**
	 * Write a single character.  The character to be written is contained in
	 * the 16 low-order bits of the given integer value; the 16
	 * high-order bits are ignored.
	 *
	 * @param c The character to be written
	 */
	public final void write(int c){
		// The cast keeps only the low 16 bits, so 0x10041 is written as 'A'.
		buffer.append((char) c);
	}
	/**
	 * Write a portion of an array of characters.
	 *
	 * @param cbuf Array of characters
	 * @param off Offset from which to start writing characters
	 * @param len Number of characters to write
	 */
	public final void write(char[] cbuf, int off, int len){
		buffer.append(cbuf, off, len);
	}
	/**
	 * Write a string.
	 *
	 * @param str String to be written
	 */
	public final void write(String str){
		buffer.append(str);
	}
	/**
	 * Write a portion of a string.
	 *
	 * @param str String to be written
	 * @param off Offset from which to start writing characters
	 * @param len Number of characters to write
	 */
	public final void write(String str, int off, int len){
		// substring takes an end index, hence off + len. Out-of-range values throw
		// StringIndexOutOfBoundsException.
		buffer.append(str.substring(off, off + len));
	}
	/**
	 * Flush the stream.
	 */
	public final void flush(){}
	/**
	 * Close the stream.  Closing a <tt>StringBufferWriter</tt> has no effect.
	 */
	public final void close(){}
}
