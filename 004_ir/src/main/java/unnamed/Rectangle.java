/*
 * Mutable integer box. union grows it in place to cover both boxes. contains tests absolute
 * points, while encloses and containsRelative measure from the box's own top-left corner.
 */
package unnamed;

public final class Rectangle
{
private int x;
private int y;
private int width;
private int height;

	public Rectangle(int x,int y,int w,int h)
	{
		this.x=x;
		this.y=y;
		this.width=w;
		this.height=h;
	}

	public final void union(Rectangle rect)
	{
		// The right and bottom edges are taken before x and y change, because the new size
		// subtracts the new corner; e.g. (0,0,5,5) joined with (3,3,4,4) gives (0,0,7,7).
		final int rightSide=Math.max(this.x+this.width,rect.x+rect.width);
		final int lowerSide=Math.max(this.y+this.height,rect.y+rect.height);
		this.x=Math.min(this.x,rect.x);
		this.y=Math.min(this.y,rect.y);
		this.width=rightSide-this.x;
		this.height=lowerSide-y;
	}

	public final int getX()
	{
		return this.x;
	}
	public final int getY()
	{
		return this.y;
	}
	public final int getWidth()
	{
		return this.width;
	}
	public final int getHeight()
	{
		return this.height;
	}

	public final boolean contains(int x,int y)
	{
		// Half-open: the left and top edges count as inside, the right and bottom edges do not.
		if ((x>=this.x)&&(x<(this.x+this.width))&&
				(y>=this.y)&&
				(y<(this.y+this.height)))
					return true;
		return false;
	}

	public final boolean encloses(Rectangle rect)
	{
		// Only this box's width and height are used, so rect is read as relative to this box's
		// corner.
		return (rect.x>=0)&&(rect.y>=0)&&((rect.x+rect.width)<=this.width)&&((rect.y+rect.height)<=this.height);
	}

	public final boolean containsRelative(int x,int y)
	{
		return (x>=0 && x<this.width && y>=0 && y<this.height);
	}


	public final String toString()
	{
		return "Rectangle["+this.x+","+this.y+","+this.width+","+this.height+"]";
	}

	public final boolean equals(Object obj)
	{
		if (!(obj instanceof Rectangle))
			return false;
		final Rectangle rect=(Rectangle)obj;
		return (this.x==rect.x&&this.y==rect.y&&this.width==rect.width&&this.height==rect.height);
	}

	public final int hashCode()
	{
		int result=7;
		result=59*result+this.x;
		result=59*result+this.y;
		result=59*result+this.width;
		result=59*result+this.height;
		return result;
	}

	public final static Rectangle EMPTY=new Rectangle(0,0,0,0);
}
