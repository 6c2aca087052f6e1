package unnamed;

/** Where a match lies in a text: start offset and length. */
public final class MatchResult {
    private final int start;
    private final int length;

    public MatchResult(int start, int length) {
        this.start = start;
        this.length = length;
    }

    public final int getStart() {
        return start;
    }

    public final int getLength() {
        return length;
    }
}
