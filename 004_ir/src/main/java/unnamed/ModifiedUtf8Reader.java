/*
 * Turns a byte stream into chars, decoding one- to four-byte UTF-8 sequences by hand and rejecting
 * malformed ones with UTFDataFormatException. Two pieces of state link the calls: pendingChar
 * holds the low surrogate that read() owes after returning a high one, and bufferedCount marks
 * bytes at the start of buffer that read(char[],int,int) left undecoded. Both read methods use up
 * this state before touching the input again, and reset discards it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UTFDataFormatException;

// Decodes UTF-8 bytes; four-byte sequences come back as surrogate pairs.
final class ModifiedUtf8Reader extends Reader {
	private InputStream input;
	/**
	 * Number of undecoded bytes held at the front of buffer; set only when a bulk read stops at a
	 * bad or truncated sequence after already producing chars.
	 */
	private int bufferedCount;
	private byte[] buffer;
	/**
	 * Low surrogate still owed by read(), or -1 when none; both read methods hand it out before
	 * decoding anything new.
	 */
	private int pendingChar = -1;

	public ModifiedUtf8Reader(InputStream stream) {
		this(stream, 2048);
	}

	private ModifiedUtf8Reader(InputStream input, int size) {
        if (input == null) {
            throw new IllegalArgumentException("null");
        } else {
			this.input = input;
			this.buffer = new byte[2048];
		}
	}

    public final int read() throws IOException {
		int firstByte;
		int secondByte;
		if (this.pendingChar != -1) {
            secondByte = this.pendingChar;
			this.pendingChar = -1;
		} else {
			int i = 0;
			// With no leftovers the byte comes straight from input; otherwise it comes from the
			// front of buffer, and i counts how many of those bytes are used.
			if (this.bufferedCount == 0) {
				firstByte = this.input.read();
			} else {
				firstByte = this.buffer[i++] & 255;
			}

			if (firstByte == -1) {
				return -1;
			}

			if (firstByte < 128) {
				return (char) firstByte;
			}

			if ((firstByte & 224) == 192) {
				if (i == this.bufferedCount) {
					secondByte = this.input.read();
				} else {
					secondByte = this.buffer[i] & 255;
				}

				if (secondByte == -1) {
					throw new UTFDataFormatException();
				}

				if ((secondByte & 192) != 128) {
					throw new UTFDataFormatException();
				}

				// Example: C3 A9 gives (0xC3 << 6) & 0x7C0 = 0xC0, or 0xA9 & 0x3F = 0x29, so
				// U+00E9.
				return (char) (firstByte << 6 & 1984 | secondByte & 63);
			}

			if ((firstByte & 240) == 224) {
				if (i == this.bufferedCount) {
					secondByte = this.input.read();
				} else {
					secondByte = this.buffer[i++] & 255;
				}

				if (secondByte == -1) {
					throw new UTFDataFormatException();
				}

				if ((secondByte & 192) != 128) {
					throw new UTFDataFormatException();
				}

				int thirdByte = i == this.bufferedCount ? this.input.read() : this.buffer[i] & 255;
				if (thirdByte == -1) {
					throw new UTFDataFormatException();
				}

				if ((thirdByte & 192) != 128) {
					throw new UTFDataFormatException();
				}

				// Example: E2 82 AC gives 0x2000 | 0x080 | 0x2C = U+20AC.
				return (char) (firstByte << 12 & '\uf000' | secondByte << 6 & 4032 | thirdByte & 63);
			}

			if ((firstByte & 248) != 240) {
				throw new UTFDataFormatException();
			}

			if (i == this.bufferedCount) {
				secondByte = this.input.read();
			} else {
				secondByte = this.buffer[i++] & 255;
			}

			if (secondByte == -1) {
				throw new UTFDataFormatException();
			}

			if ((secondByte & 192) != 128) {
				throw new UTFDataFormatException();
			}

			int thirdByte;
			if (i == this.bufferedCount) {
				thirdByte = this.input.read();
			} else {
				thirdByte = this.buffer[i++] & 255;
			}

			if (thirdByte == -1) {
				throw new UTFDataFormatException();
			}

			if ((thirdByte & 192) != 128) {
				throw new UTFDataFormatException();
			}

			int fourthByte = i == this.bufferedCount ? this.input.read() : this.buffer[i] & 255;
			if (fourthByte == -1) {
				throw new UTFDataFormatException();
			}

			if ((fourthByte & 192) != 128) {
				throw new UTFDataFormatException();
			}

			// The code point bits above the low 16 are rebuilt from the lead and second bytes;
			// over 16 would exceed U+10FFFF. Example: F0 9F 98 80 gives 1, minus 1 is 0,
			// secondByte becomes 0x3D, so D83D is returned now and DE00 stored.
			if ((firstByte = firstByte << 2 & 28 | secondByte >> 4 & 3) > 16) {
				throw new UTFDataFormatException();
			}

			--firstByte;
			secondByte = secondByte << 2 & 60 | thirdByte >> 4 & 3;
			this.pendingChar = '\udc00' | thirdByte << 6 & 960 | fourthByte & 63;
			return '\ud800' | firstByte << 6 & 960 | secondByte;
		}

		return secondByte;
	}

	public final int read(char[] cbuf, int offset, int length) throws IOException {
		int position = offset;
		// A low surrogate owed by read() fills the first slot and shrinks what is left of length.
		if (this.pendingChar != -1) {
			cbuf[offset] = (char) this.pendingChar;
			this.pendingChar = -1;
			--length;
			++position;
		}

		int count;
		// Fresh bytes are read only when no leftovers exist, at most buffer.length of them; count
		// starts as bytes available plus chars already written and is adjusted below until it
		// equals chars written. End of input here returns -1.
		if (this.bufferedCount == 0) {
			if (length > this.buffer.length) {
				length = this.buffer.length;
			}

			int read = this.input.read(this.buffer, 0, length);
			if (read == -1) {
				return -1;
			}

			count = read + (position - offset);
		} else {
			count = this.bufferedCount + (position - offset);
			this.bufferedCount = 0;
		}

		int byteCount = count - (position - offset);
		for (int byteIndex = 0; byteIndex < byteCount; ++byteIndex) {
			int lead = this.buffer[byteIndex] & 255;
			if (lead < 128) {
				cbuf[position++] = (char) lead;
			} else {
				int second;
				int third;
				int fourth;
				if ((lead & 224) == 192) {
					// A sequence running past the loaded bytes pulls its continuation bytes one at
					// a time from input, and count grows by one for each.
					if (++byteIndex < byteCount) {
						second = this.buffer[byteIndex] & 255;
					} else {
						second = this.input.read();
						if (second == -1) {
							// When chars were already written, the broken sequence's bytes are
							// kept at the front of buffer for the next call and the chars so far
							// are returned; with none written yet, it throws.
							if (position > offset) {
								this.buffer[0] = (byte) lead;
								this.bufferedCount = 1;
								return position - offset;
							}

							throw new UTFDataFormatException();
						}

						++count;
					}

					if ((second & 192) != 128) {
						if (position > offset) {
							this.buffer[0] = (byte) lead;
							this.buffer[1] = (byte) second;
							this.bufferedCount = 2;
							return position - offset;
						}

						throw new UTFDataFormatException();
					}

					// Two bytes made one char, so count drops by one; three bytes drop it by two,
					// and four bytes also drop it by two since they yield a surrogate pair.
					cbuf[position++] = (char) (lead << 6 & 1984 | second & 63);
					--count;
				} else if ((lead & 240) == 224) {
					if (++byteIndex < byteCount) {
						second = this.buffer[byteIndex] & 255;
					} else {
						second = this.input.read();
						if (second == -1) {
							if (position > offset) {
								this.buffer[0] = (byte) lead;
								this.bufferedCount = 1;
								return position - offset;
							} else {
								throw new UTFDataFormatException();
							}
						}

						++count;
					}

					if ((second & 192) != 128) {
						if (position > offset) {
							this.buffer[0] = (byte) lead;
							this.buffer[1] = (byte) second;
							this.bufferedCount = 2;
							return position - offset;
						} else {
							throw new UTFDataFormatException();
						}
					}

					if (++byteIndex < byteCount) {
						third = this.buffer[byteIndex] & 255;
					} else {
						third = this.input.read();
						if (third == -1) {
							if (position > offset) {
								this.buffer[0] = (byte) lead;
								this.buffer[1] = (byte) second;
								this.bufferedCount = 2;
								return position - offset;
							} else {
								throw new UTFDataFormatException();
							}
						}

						++count;
					}

					if ((third & 192) != 128) {
						if (position > offset) {
							this.buffer[0] = (byte) lead;
							this.buffer[1] = (byte) second;
							this.buffer[2] = (byte) third;
							this.bufferedCount = 3;
							return position - offset;
						} else {
							throw new UTFDataFormatException();
						}
					}

					cbuf[position++] = (char) (lead << 12 & '\uf000' | second << 6 & 4032 | third & 63);
					count -= 2;
				} else {
					if ((lead & 248) != 240) {
						if (position > offset) {
							this.buffer[0] = (byte) lead;
							this.bufferedCount = 1;
							return position - offset;
						} else {
							throw new UTFDataFormatException();
						}
					}

					if (++byteIndex < byteCount) {
						second = this.buffer[byteIndex] & 255;
					} else {
						second = this.input.read();
						if (second == -1) {
							if (position > offset) {
								this.buffer[0] = (byte) lead;
								this.bufferedCount = 1;
								return position - offset;
							} else {
								throw new UTFDataFormatException();
							}
						}

						++count;
					}

					if ((second & 192) != 128) {
						if (position > offset) {
							this.buffer[0] = (byte) lead;
							this.buffer[1] = (byte) second;
							this.bufferedCount = 2;
							return position - offset;
						} else {
							throw new UTFDataFormatException();
						}
					}

					if (++byteIndex < byteCount) {
						third = this.buffer[byteIndex] & 255;
					} else {
						third = this.input.read();
						if (third == -1) {
							if (position > offset) {
								this.buffer[0] = (byte) lead;
								this.buffer[1] = (byte) second;
								this.bufferedCount = 2;
								return position - offset;
							} else {
								throw new UTFDataFormatException();
							}
						}

						++count;
					}

					if ((third & 192) != 128) {
						if (position > offset) {
							this.buffer[0] = (byte) lead;
							this.buffer[1] = (byte) second;
							this.buffer[2] = (byte) third;
							this.bufferedCount = 3;
							return position - offset;
						} else {
							throw new UTFDataFormatException();
						}
					}

					if (++byteIndex < byteCount) {
						fourth = this.buffer[byteIndex] & 255;
					} else {
						fourth = this.input.read();
						if (fourth == -1) {
							if (position > offset) {
								this.buffer[0] = (byte) lead;
								this.buffer[1] = (byte) second;
								this.buffer[2] = (byte) third;
								this.bufferedCount = 3;
								return position - offset;
							} else {
								throw new UTFDataFormatException();
							}
						}

						++count;
					}

					if ((fourth & 192) != 128) {
						if (position > offset) {
							this.buffer[0] = (byte) lead;
							this.buffer[1] = (byte) second;
							this.buffer[2] = (byte) third;
							this.buffer[3] = (byte) fourth;
							this.bufferedCount = 4;
							return position - offset;
						} else {
							throw new UTFDataFormatException();
						}
					}

					int plane;
					// Same plane check as read(): the value must not exceed 16, and the pair is
					// built from plane minus one and the remaining bits.
					if ((plane = lead << 2 & 28 | second >> 4 & 3) > 16) {
						throw new UTFDataFormatException();
					}

					--plane;
					int secondBits = second & 15;
					int thirdBits = third & 63;
					int fourthBits = fourth & 63;
					cbuf[position++] = (char) ('\ud800' | plane << 6 & 960 | secondBits << 2 | thirdBits >> 4);
					cbuf[position++] = (char) ('\udc00' | thirdBits << 6 & 960 | fourthBits);
					count -= 2;
				}
			}
		}

		// count now equals the chars written after offset, including any owed surrogate.
		return count;
	}

	public final long skip(long n) throws IOException {
		long remaining = n;
		char[] buffer = new char[this.buffer.length];

		do {
			int count;
            // Reads and discards chars in chunks of at most buffer.length, e.g. n = 5000 takes up
            // to 2048, 2048 and 904, stopping early when a read returns zero or less; the result
            // is how many were skipped.
            if ((count = this.read(buffer, 0, buffer.length < remaining ? buffer.length : (int) remaining)) <= 0 || (remaining -= count) <= 0L) {
                return n - remaining;
            }
		} while (true);
	}

	public final boolean ready() {
		// Always false, so callers cannot tell whether a read will block.
		return false;
	}

	public final void reset() {
		// Drops leftover bytes and any owed surrogate; the underlying stream is not rewound.
		this.bufferedCount = 0;
		this.pendingChar = -1;
	}

	public final void close() throws IOException {
		this.input.close();
	}
}
