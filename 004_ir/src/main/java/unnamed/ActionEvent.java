package unnamed;

/** a widget was activated: source, command, type and id. */
public class ActionEvent {
    private final Object source;
    private final Object command;
    private final int type;
    private final int id;

    public ActionEvent(Object source, Object command, int type, int id) {
        this.source = source;
        this.command = command;
        this.type = type;
        this.id = id;
    }

    public Object getSource() {
        return source;
    }

    public Object getCommand() {
        return command;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
