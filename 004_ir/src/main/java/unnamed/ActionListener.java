package unnamed;

/** receives the activation of a widget. */
public interface ActionListener extends ListenerBase {
    public void onItemAction(ActionEvent evt);
}
