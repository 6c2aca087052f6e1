/*
 * Decides whether a key code is accepted by rejecting digit keys; when digitsOnly is false it also
 * rejects the Arabic-Indic and Extended Arabic-Indic digit ranges.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class DigitFilter implements KeyFilter {
    private boolean digitsOnly;

    public DigitFilter() {
        // Empty Constructor
    }

    public DigitFilter(final boolean newDigitsOnly) {
        this.digitsOnly = newDigitsOnly;
    }

    /**
     * Returns true for every non-digit key. For example, key code 0x665 lies in 0x660 to 0x669, so
     * it is rejected only when digitsOnly is false.
     */
    public final boolean accepts(final int keyCode) {
        final boolean onDigit;
        onDigit = keyCode <= Canvas.KEY_NUM9 && keyCode >= Canvas.KEY_NUM0;
        if (!this.digitsOnly) {
            // ArabicIndic_DIGIT
            final boolean onArabicIndicDigit;
            onArabicIndicDigit = keyCode <= 0x660 + 9 && keyCode >= 0x660;
            // ExtendedArabicIndic_DIGIT
            final boolean onExtendedArabicDigit;
            onExtendedArabicDigit = keyCode <= 0x6f0 + 9 && keyCode >= 0x6f0;
            return !onDigit && !onArabicIndicDigit && !onExtendedArabicDigit; // false on any digit
        }
        return !onDigit;
    }
}
