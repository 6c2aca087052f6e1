package unnamed;

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * TileSet encapsulates a set of smaller images formatted in a raster.
 */
public class TileSet {

	/**
	 * The image is cut into columns × rows tiles of equal size, numbered row by row. With 4
	 * columns, index 6 is column 2 of row 1.
	 */
	private Image image;
	private int columns;
	private int rows;
	private int tileWidth;
	private int tileHeight;

	/**
	 * Draws the image contained in the given slot to the specified offset.
	 *
	 * @param target     the canvas to draw to
	 * @param imageIndex the index of the image to draw
	 * @param offsetX    the x offset to draw the image at
	 * @param offsetY    the y offset to draw the image at
	 */
	public void drawTile(final Graphics target, final int imageIndex, final int offsetX, final int offsetY) {
		drawTile(target, imageIndex, offsetX, offsetY, 0);
	}

	/**
	 * Draws the image contained in the given slot to the specified offset.
	 *
	 * @param target the canvas to draw to
	 * @param imageIndex the index of the image to draw
	 * @param offsetX the x offset to draw the image at
	 * @param offsetY the y offset to draw the image at
	 * @param anchor the anchor to draw the tile with
	 * @see Graphics#HCENTER
	 * @see Graphics#VCENTER
	 * @see Graphics#RIGHT
	 * @see Graphics#BOTTOM
	 */
	public void drawTile(
		final Graphics target,
		final int imageIndex,
		int offsetX,
		int offsetY,
		final int anchor
	) {
		// An index out of range draws nothing. This also covers a set with no tiles, so the modulo
		// never divides by zero.
		if (imageIndex < 0 || imageIndex >= columns * rows) {
			return;
		}
		final int col = imageIndex % columns;
		final int row = imageIndex / columns;

		// HCENTER wins over RIGHT, and VCENTER over BOTTOM. Without them the offset is the
		// top-left corner. HCENTER on a 16px tile moves left by 8.
		if ((anchor & Graphics.HCENTER) > 0) {
			offsetX -= tileWidth >> 1;
		} else if ((anchor & Graphics.RIGHT) > 0) {
			offsetX -= tileWidth;
		}
		if ((anchor & Graphics.VCENTER) > 0) {
			offsetY -= tileHeight >> 1;
		} else if ((anchor & Graphics.BOTTOM) > 0) {
			offsetY -= tileHeight;
		}
			
		// Transform 0 and anchor 0 draw the region unrotated, with its top-left at the adjusted
		// offset.
		target.drawRegion(
			image, col * tileWidth, row * tileHeight, tileWidth, tileHeight,
			0, offsetX, offsetY, 0
		);
	}

	/**
	 * Gets the width of tiles contained in this set.
	 *
	 * @return the width in pixels
	 */
	public int getTileWidth() {
		return tileWidth;
	}
	
	/**
	 * Gets the height of tiles contained in this set.
	 *
	 * @return the height in pixels
	 */
	public int getTileHeight() {
		return tileHeight;
	}
	
	/**
	 * Creates a new TileSet from the image provided by the given locator,
	 * cut into tiles of the given size. The image dimensions must be
	 * multiples of the tile size or an IllegalArgumentException is thrown.
	 *
	 * @param loc
	 *            the locator providing the image data
	 * @param tileWidth
	 *            the width of each tile within the image
	 * @param tileHeight
	 *            the height of each tile within the image
	 */
	public TileSet(final URL loc, final int tileWidth, final int tileHeight) throws IOException {
		// The tile size must be set before setImage divides by it. Non-positive sizes are rejected
		// first.
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;

		if (tileWidth <= 0 || tileHeight <= 0) {
			throw new IllegalArgumentException(
					"illegal icon size: " + tileWidth + "," + tileHeight);
		} else {
			final InputStream in = loc.openStream();
			try {
				setImage(Image.createImage(in));
			} finally {
				// The stream is closed even when decoding fails.
				in.close();
			}
		}
	}

	/**
	 * Creates a new TileSet holding a full image as its single tile.
	 *
	 * @param fileImage the full image
	 */
	public TileSet(final Image fileImage) {
		image = fileImage;
		tileWidth = fileImage.getWidth();
		tileHeight = fileImage.getHeight();		
		columns = 1;
		rows = 1;
	}

	/**
	 * Replaces the image of this TileSet with the given one. The tile size
	 * remains the same, so the image dimensions must be multiples of it.
	 *
	 * @param ani
	 *            the new image to use
	 */
	public void setImage(final Image ani) {
		// A rejected image leaves the old image and grid unchanged.
		if (ani.getWidth() % tileWidth != 0) {
			throw new IllegalArgumentException(
					"Illegal size of image with this tile size");
		}

		if (ani.getHeight() % tileHeight != 0) {
			throw new IllegalArgumentException(
					"Illegal size of image with this tile size");
		}		

		this.image = ani;
		columns = ani.getWidth() / tileWidth;
		rows = ani.getHeight() / tileHeight;
	}
}
