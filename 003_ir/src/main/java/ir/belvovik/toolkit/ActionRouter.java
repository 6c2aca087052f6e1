/*
 * Turns UI events into action strings for the midlet. Button presses arrive through
 * actionPerformed, and check-state and combo-selection changes arrive through onPropertyChanged.
 * Combo boxes are skipped on press, so their actions run only on a "Value" change, with
 * "{#combo_value}" filled from the selected item.
 */
package ir.belvovik.toolkit;

import unnamed.ActionListener;
import unnamed.Component;
import unnamed.InputEvent;
import unnamed.Observer;
import unnamed.Stateful;
import unnamed.TextWrapper;

/**
 * Passes the actions of components, check buttons and combo boxes on to the
 * midlet's action processor.
 */
public final class ActionRouter implements Observer, ActionListener {

    public final void actionPerformed(InputEvent event) {
        try {
            // Any non-combo component that has an action runs it on press. Exceptions from the
            // action are printed instead of reaching the event dispatcher.
            if (!(event.getSource() instanceof unnamed.ComboBox) && event.getSource() instanceof Component) {
                Component comp = (Component) event.getSource();
                if (comp.getAction() != null) {
                    Midlet.instance.processAction(comp.getAction().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onPropertyChanged(Object src, String propName) {
        if (src instanceof Stateful && "State".equals(propName)) {
            Stateful b = (Stateful) src;
            // Type 1 reports every state change, with {#CHECKED} replaced by the new state, so
            // unchecking gives "false". Type 2 fires only when checked, so its placeholder always
            // becomes "true".
            if (b.getType() == 1 && b.getAction() != null) {
                String out = TextWrapper.replace(b.getAction().toString(), "{#CHECKED}", b.isChecked() ? "true" : "false");
                System.out.println(out);
                Midlet.instance.processAction(out);
            } else if (b.getType() == 2 && b.getAction() != null && b.isChecked()) {
                String out = TextWrapper.replace(b.getAction().toString(), "{#CHECKED}", b.isChecked() ? "true" : "false");
                System.out.println(out);
                Midlet.instance.processAction(out);
            }
        } else if (src instanceof unnamed.ComboBox && "Value".equals(propName)) {
            unnamed.ComboBox combo = (unnamed.ComboBox) src;
            if (combo.getAction() == null) {
                return;
            }
            // The selected item is cast to ComboItem, and its value field fills the placeholder.
            ComboItem item = (ComboItem) combo.getSelectedItem();
            String out = TextWrapper.replace(combo.getAction().toString(), "{#combo_value}", item.value);
            Midlet.instance.processAction(out);
        }
    }
}
