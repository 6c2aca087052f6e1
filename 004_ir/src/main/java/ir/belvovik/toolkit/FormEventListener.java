/*
 * Turns form widget events into Midlet actions. Plain containers run their action on item
 * activation, TextButtons run theirs when their State changes, and ComboBoxes run theirs when
 * their Value changes. Before an action runs, placeholders in it are filled with the button's
 * checked state or with the combo's selected value.
 */
package ir.belvovik.toolkit;

import unnamed.ComboBox;
import unnamed.Container;
import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.StringCallback;
import unnamed.TextButton;

public final class FormEventListener implements StringCallback, ActionListener {

    public final void onItemAction(ActionEvent evt) {
        try {
            // ComboBoxes are left out here because their actions run from onString on a Value
            // change, so a combo's action is not fired twice.
            if (!(evt.getSource() instanceof ComboBox) && (evt.getSource() instanceof Container)) {
                Container item = (Container) evt.getSource();
                if (item.getAction() != null) {
                    Midlet.instance.processAction(item.getAction().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onString(Object source, String property) {
        if ((source instanceof TextButton) && "State".equals(property)) {
            TextButton button = (TextButton) source;
            // Kind 1 runs on every toggle, checked or not; for example "set?on={#CHECKED}" becomes
            // "set?on=false" after unchecking.
            if (button.getKind() == 1
                    && button.getAction() != null) {
                // Both placeholder spellings, {#CHECKED} and @@checked@@, are replaced, so either
                // form works in an action.
                String actions = ir.belvovik.toolkit.parser.media.PageNavigator.replace(ir.belvovik.toolkit.parser.media.PageNavigator.replace(
                        button.getAction().toString(),
                        "{#CHECKED}", button.isChecked() ? "true" : "false"),
                        "@@checked@@", button.isChecked() ? "true" : "false");
                System.out.println(actions);
                try {
                    Midlet.instance.processAction(actions);
                } catch (Exception e) {
                    return;
                }
            } else if (button.getKind() == 2
                    && button.getAction() != null && button.isChecked()) {
                String actions = ir.belvovik.toolkit.parser.media.PageNavigator.replace(ir.belvovik.toolkit.parser.media.PageNavigator.replace(
                        button.getAction().toString(),
                        "{#CHECKED}", button.isChecked() ? "true" : "false"),
                        "@@checked@@", button.isChecked() ? "true" : "false");
                System.out.println(actions);
                try {
                    Midlet.instance.processAction(actions);
                } catch (Exception e) {
                }
            }
        } else if ((source instanceof ComboBox) && "Value".equals(property)) {
            ComboBox combo = (ComboBox) source;
            if (combo.getAction() != null) {
                // The selected value must be a LabeledValue, and its value field replaces
                // {#combo_value}; for example "pick={#combo_value}" becomes "pick=2" when the
                // selected entry's value is "2".
                LabeledValue value = (LabeledValue) combo.getSelectedValue();
                String params = ir.belvovik.toolkit.parser.media.PageNavigator.replace(combo.getAction().toString(),
                        "{#combo_value}", value.value);
                try {
                    Midlet.instance.processAction(params);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}
