package belvovik;

import ir.belvovik.toolkit.Midlet;

/**
 * The MIDlet of the suite (MIDlet-1), which the push registry starts.
 */
public class golestansadi extends Midlet {
}
