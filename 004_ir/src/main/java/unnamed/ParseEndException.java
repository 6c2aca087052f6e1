package unnamed;

/** Internal: Exception generated when the end of a document is reached.
 *  It is thrown by the tokenizer to indicate that the end of document
 *  has been reached.
 */
public final class ParseEndException extends Exception{}
