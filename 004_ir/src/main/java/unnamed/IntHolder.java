package unnamed;

/** pointer to an int
*/
public final class IntHolder{
   /** the value */
   public int value;
}
