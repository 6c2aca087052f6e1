package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * reads the entries of an archive record as one continuous stream, opening the next entry whenever
 * the current one runs dry; the record's length caps the total bytes returned.
 */
final class ArchiveEntryStream extends InputStream {

    private IndexRecord archive;
	private int position;
	private int length;
	private int entryIndex;
	private InputStream currentStream;

	/** public constructor sets up the scanner. */
	public ArchiveEntryStream(ResourceLoader _owner, IndexRecord _archive) {
		super();

		try {
			archive = _archive;
			// entryIndex is still 0 here, so the first entry is opened; only this first stream is
			// advanced past the record's offset.
			currentStream = IndexRecord.openStream(_archive, entryIndex);
			length = IndexRecord.getLength(_archive);
				currentStream.skip(IndexRecord.getOffset(_archive));
		} catch (IOException e) {
		    Log.logError("Error in archive: " + IndexRecord.getName(_archive), e);
		}
	}


	/** returns the next byte in the file. */
	public final int read() throws IOException {
		// position is counted before the check, so once length bytes have been returned every
		// later call gives -1.
		position++;
		if (position > length) {
			return -1;
		}
		int _byte = currentStream.read();
		if (_byte == -1) {
		    try {
		        currentStream.close();
		    } catch (Exception _ex) {
		        Log.logError(null, _ex);
		    }
			//if end of stream is reached, move onto the next stream
			currentStream = IndexRecord.openStream(archive, ++entryIndex);
			_byte = currentStream.read();
		}
		return _byte;
	}


	public final int available() {
		return length - position;
	}

}
