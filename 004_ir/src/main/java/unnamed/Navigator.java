package unnamed;

/** source of the pages a slider shows before and after the current one. */
public interface Navigator {
    public boolean hasNext();

    public boolean hasPrevious();

    public Container next();

    public Container previous();

    public String getPageLabel();
}
