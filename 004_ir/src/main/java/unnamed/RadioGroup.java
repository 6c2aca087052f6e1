package unnamed;

import java.util.Vector;

/** radio buttons of which only one is checked. */
public final class RadioGroup {
    private final Vector buttons = new Vector();

    public final void add(TextButton b) {
        buttons.addElement(b);
        b.setGroup(this);
    }

    final void select(TextButton b) {
        for (int i = 0; i < buttons.size(); i++) {
            TextButton o = (TextButton) buttons.elementAt(i);
            if (o != b) {
                o.setChecked(false);
            }
        }
    }
}
