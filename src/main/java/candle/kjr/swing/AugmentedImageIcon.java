/*
 * Draws a base image with any number of overlay images (glyphs) placed inside it, outside it or at
 * a pixel offset from its edges, and reports the size of the combined picture. Glyphs are kept in
 * a lazily grown array indexed from 0, and every setGlyph overload ends in setGlyph(int, Glyph),
 * which stores the glyph and calls computeAggregateSize. That method has computeGlyphOrigin store
 * each glyph's top-left corner relative to the base image, then takes the bounding box of the base
 * image and all glyphs as the icon's width, height and iconOrigin. paintIcon shifts the base image
 * right and down by any negative part of iconOrigin, so glyphs above or left of it still land
 * inside the reported box.
 */
package candle.kjr.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class AugmentedImageIcon extends ImageIcon {
    /**
     * One overlay: its image, a SwingConstants compass position, a location mode (INSIDE, OUTSIDE
     * or a pixel offset), an origin that is either explicit or computed, and caller data.
     */
    public interface Glyph {
	public void setGlyph(Image glyph);
	public Image getGlyph();
	public void setPosition(int position);
	public int getPosition();
	public void setLocation(int location);
	public int getLocation();
	public void setOrigin(Point point);
	public Point getOrigin();
	public void setData(Object data);
	public Object getData();
    }
    
    /**
     * Returns the data being replaced, which is null the first time.
     */
    public Object setData(Object newData) {
	Object origData = this.data;
	this.data = newData;
	return origData;
    }

    public Object getData() {
	return this.data;
    }

    /**
     * Releases the glyphs, the origin and the data, then runs finalize and ignores anything it
     * throws.
     */
    public void cleanup() {
	glyphs=null;
	iconOrigin=null;
	this.data=null;
	try {
	    finalize();
	} catch (Throwable e) {
	};
    }

    public void setGlyph(Glyph glyph) {
	setGlyph(glyph.getGlyph(),
		 glyph.getPosition(),
		 glyph.getLocation());
    }
    /**
     * Replaces slot 0 with a new glyph. An UNDEFINED position becomes NORTH_WEST and an UNDEFINED
     * location becomes INSIDE, so the glyph is placed relative to the base image, by default flush
     * with its top-left corner.
     */
    public void setGlyph(Image glyph, int position, int location) {
	if (position == UNDEFINED) {
	    position = SwingConstants.NORTH_WEST;
	};
	if (location == UNDEFINED) {
	    location = INSIDE;
	};
	setGlyph(0, createGlyph(glyph, position, location));
    }

    /**
     * Replaces slot 0 with a glyph pinned at origin, or at 0,0 when origin is null.
     */
    public void setGlyph(Image image, Point origin) {
	setGlyph(0, createGlyph(image, origin));
    }

    public void setGlyph(Image glyph) {
	setGlyph(0, glyph);
    }

    /**
     * Swaps only the image and keeps the glyph's position, location and data. An empty slot is
     * first filled by getGlyph with a glyph whose position and location are UNDEFINED, so that
     * glyph ends up at 0,0.
     */
    public void setGlyph(int glyphIndex, Image glyph) {
	AugmentedImageIcon.Glyph tempGlyph = getGlyph(glyphIndex);
	tempGlyph.setGlyph(glyph);
	setGlyph(glyphIndex, tempGlyph);
    }

    /**
     * Overwrites whatever was in the slot and recomputes the aggregate size, so the icon's width
     * and height reflect the new glyph.
     */
    public void setGlyph(int glyphIndex, Glyph glyph) {
	// makes sure the glyph array is large enough
	getGlyph(glyphIndex);
	this.glyphs[glyphIndex]=glyph;
	computeAggregateSize();
    }

    /**
     * Throws IllegalArgumentException when the slot lies beyond the array, is empty, or holds a
     * glyph with no image, such as a placeholder made by getGlyph. Otherwise it returns the
     * glyph's previous data.
     */
    public Object setGlyphData(int glyphIndex, Object data) {
	if ((this.glyphs == null) ||
	    (this.glyphs.length<= glyphIndex) ||
	    (this.glyphs[glyphIndex] == null) ||
	    (this.glyphs[glyphIndex].getGlyph() == null)) {
	    throw new IllegalArgumentException("Specified glyph not found");
	};

	Object origData = this.glyphs[glyphIndex].getData();
	this.glyphs[glyphIndex].setData(data);
	return origData;
    }

    /**
     * Never returns null. The array is created with at least four slots, and when it is too short
     * it is replaced by a copy exactly glyphIndex+1 long; for example, a length of 4 and an index
     * of 6 give a length of 7. An empty slot gets a new glyph with no image and an UNDEFINED
     * position and location. A negative index ends in ArrayIndexOutOfBoundsException.
     */
    public AugmentedImageIcon.Glyph getGlyph(int glyphIndex) {
	if (glyphs==null) {
	    this.glyphs = new Glyph[Math.max(4, glyphIndex+1)];
	};

	if (glyphIndex >= this.glyphs.length) {
	    Glyph[] t = new Glyph[glyphIndex+1];
	    for (int i=0; i<this.glyphs.length; i++) {
		t[i]=this.glyphs[i];
	    };
	    this.glyphs = t;
	};

	AugmentedImageIcon.Glyph glyph;
	if (this.glyphs[glyphIndex] == null) {
	    glyph = createGlyph(null, UNDEFINED, UNDEFINED);
	    this.glyphs[glyphIndex]=glyph;
	} else {
	    glyph = this.glyphs[glyphIndex];
	};
	return glyph;
    }

    /**
     * The size must be recomputed because every inside, outside and offset placement depends on
     * the base image's width and height.
     */
    public void setImage(Image image) {
	super.setImage(image);
	computeAggregateSize();
    }

    /**
     * The bounding box starts as the base image at 0,0 and is widened by each glyph that has an
     * image. Example: a 100x50 base image with a 16x16 glyph OUTSIDE at NORTH_WEST gives that
     * glyph an origin of -16,-16, so the icon reports 116x66 with iconOrigin -16,-16.
     */
    private void computeAggregateSize() {
	int minX = 0;
	int maxX = super.getIconWidth();
	int minY = 0;
	int maxY = super.getIconHeight();
	for (int i=0; i<glyphs.length; i++) {
	    Glyph glyph = this.glyphs[i];
	    if (glyph != null) {
		// Origins are recomputed before they are read, so they follow the current base image size.
		computeGlyphOrigin(glyph);
		Image tempImage = glyph.getGlyph();
		if (tempImage != null) {
		    int x = glyph.getOrigin().x;
		    int y = glyph.getOrigin().y;
		    minX = Math.min(minX, x);
		    minY = Math.min(minY, y);
		    maxX = Math.max(maxX, x+tempImage.getWidth(null));
		    maxY = Math.max(maxY, y+tempImage.getHeight(null));
		};
	    };
	};
	this.iconOrigin = (new Point(minX, minY));
	this.width = maxX-minX;
	this.height = maxY-minY;
    }

    /**
     * If either position or location is UNDEFINED, the existing origin is kept, or 0,0 is used
     * when none is set; because UNDEFINED is -1, a location of -1 cannot act as an offset. A
     * positioned glyph with no image, or with an unknown position, gets 0,0.
     */
    private void computeGlyphOrigin(Glyph glyph) {
	int resultX=0;
	int resultY=0;
	int position = glyph.getPosition();
	int location = glyph.getLocation();
	if ((position == UNDEFINED) || (location==UNDEFINED)) {
	    // using the specified origin
	    Point origin;
	    if ((origin = glyph.getOrigin()) != null) {
		resultX=origin.x;
		resultY=origin.y;
	    } else {
		// no origin, leave it at 0 0
	    };
	} else {
	    // position relative to the base image
	    Image tempImage = glyph.getGlyph();
	    if (tempImage != null) {
		int mainWidth = super.getIconWidth();
		int mainHeight = super.getIconHeight();
		int glyphWidth = tempImage.getWidth(null);
		int glyphHeight = tempImage.getHeight(null);

		// The cases match the literal values of INSIDE and OUTSIDE, and any other location is an
		// offset. Inside, with a 100x50 base image and a 16x16 glyph, SOUTH_EAST gives 84,34 and
		// CENTER gives 42,17.
		switch (location) {
		case Integer.MAX_VALUE:
		    // inside
		    switch (position) {
		    case SwingConstants.CENTER:
			resultX = (mainWidth/2) - (glyphWidth/2);
			resultY = (mainHeight/2) - (glyphHeight/2);
			break;
		    case SwingConstants.EAST:
			resultX = (mainWidth-glyphWidth);
			resultY = (mainHeight/2) - (glyphHeight/2);
			break;
		    case SwingConstants.SOUTH_EAST:
			resultX = (mainWidth-glyphWidth);
			resultY = (mainHeight-glyphHeight);
			break;
		    case SwingConstants.SOUTH:
			resultX = (mainWidth/2 - glyphWidth/2);
			resultY = (mainHeight-glyphHeight);
			break;
		    case SwingConstants.SOUTH_WEST:
			resultX = 0;
			resultY = (mainHeight-glyphHeight);
			break;
		    case SwingConstants.WEST:
			resultX = 0;
			resultY = (mainHeight/2) - (glyphHeight/2);
			break;
		    case SwingConstants.NORTH_WEST:
			resultX = 0;
			resultY = 0;
			break;
		    case SwingConstants.NORTH:
			resultX = mainWidth/2 - glyphWidth/2;;
			resultY = 0;
			break;
		    case SwingConstants.NORTH_EAST:
			resultX = mainWidth-glyphWidth;
			resultY = 0;
			break;
		    default:
			// no such position; ignore!
			break;
		    }

		    break;
		// Outside places the glyph against the base image's edge with no overlap; for the same
		// sizes, EAST gives 100,17 and NORTH_WEST gives -16,-16. CENTER is the same as the inside
		// case.
		case Integer.MIN_VALUE:
		    // outside
		    switch (position) {
		    case SwingConstants.CENTER:
			resultX = (mainWidth/2) - (glyphWidth/2);
			resultY = (mainHeight/2) - (glyphHeight/2);
			break;
		    case SwingConstants.EAST:
			resultX = (mainWidth);
			resultY = (mainHeight/2) - (glyphHeight/2);
			break;
		    case SwingConstants.SOUTH_EAST:
			resultX = (mainWidth);
			resultY = (mainHeight);
			break;
		    case SwingConstants.SOUTH:
			resultX = (mainWidth/2 - glyphWidth/2);
			resultY = (mainHeight);
			break;
		    case SwingConstants.SOUTH_WEST:
			resultX = -glyphWidth;
			resultY = (mainHeight);
			break;
		    case SwingConstants.WEST:
			resultX = -glyphWidth;
			resultY = (mainHeight/2) - (glyphHeight/2);
			break;
		    case SwingConstants.NORTH_WEST:
			resultX = -glyphWidth;
			resultY = -glyphHeight;
			break;
		    case SwingConstants.NORTH:
			resultX = mainWidth/2 - glyphWidth/2;;
			resultY = -glyphHeight;
			break;
		    case SwingConstants.NORTH_EAST:
			resultX = mainWidth;
			resultY = -glyphHeight;
			break;
		    default:
			// no such position; ignore!
			break;
		    }
		    break;

		// A negative location and a positive one use different formulas. For a base width of 100
		// and a glyph width of 16, EAST with location 4 gives x 96 and with -4 gives 88, while
		// WEST with 4 gives -12 and with -4 gives -4.
		default:
		    // handle specified location (+/- amount)
		    switch (position) {
		    case SwingConstants.CENTER:
			resultX = (mainWidth/2) - (glyphWidth/2);
			resultY = (mainHeight/2) - (glyphHeight/2);
			break;
		    case SwingConstants.EAST:
			resultX = (location<0?mainWidth-glyphWidth-location:mainWidth-location);
			resultY = (mainHeight/2) - (glyphHeight/2);
			break;
		    case SwingConstants.SOUTH_EAST:
			resultX = (location<0?mainWidth-glyphWidth-location:mainWidth-location);
			resultY = (location<0?mainHeight-glyphHeight-location:mainHeight-location);
			break;
		    case SwingConstants.SOUTH:
			resultX = (mainWidth/2 - glyphWidth/2);
			resultY = (location<0?mainHeight-glyphHeight-location:mainHeight-location);
			break;
		    case SwingConstants.SOUTH_WEST:
			resultX = (location<0?location:location-glyphWidth);
			resultY = (location<0?mainHeight-glyphHeight-location:mainHeight-location);
			break;
		    case SwingConstants.WEST:
			resultX = (location<0?location:location-glyphWidth);
			resultY = (mainHeight/2) - (glyphHeight/2);
			break;
		    case SwingConstants.NORTH_WEST:
			resultX = (location<0?location:location-glyphWidth);
			resultY = (location<0?location:location-glyphHeight);
			break;
		    case SwingConstants.NORTH:
			resultX = mainWidth/2 - glyphWidth/2;;
			resultY = (location<0?location:location-glyphHeight);
			break;
		    case SwingConstants.NORTH_EAST:
			resultX = (location<0?mainWidth-glyphWidth-location:mainWidth-location);
			resultY = (location<0?location:location-glyphHeight);
			break;
		    default:
			// no such position; ignore!
			break;
		    }
		}
	    }
	};

	// store the computed coordinates
	glyph.setOrigin(new Point(resultX, resultY));
    }

    /**
     * Returns the aggregate height, not the base image's height; the private methods call
     * super.getIconHeight to get the base size.
     */
    public int getIconHeight() {
	return this.height;
    }

    public int getIconWidth() {
	return this.width;
    }

    /**
     * x and y address the top-left of the aggregate box. With iconOrigin -16,-16 and x,y of 0,0,
     * the base image is drawn at 16,16 and an outside NORTH_WEST glyph at 0,0.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
	if (this.iconOrigin.x <0) {
	    x=x-this.iconOrigin.x;
	};
	if (this.iconOrigin.y <0) {
	    y=y-this.iconOrigin.y;
	};
	// paint the base image
	super.paintIcon(c,g,x,y);

	// We now paint each glyph
	for (int i=0; i<glyphs.length; i++) {
	    Glyph glyph = this.glyphs[i];
	    if (glyph != null) {
		int tempX = glyph.getOrigin().x;
		int tempY = glyph.getOrigin().y;
		// Glyphs are drawn only when a Graphics is given. Each is offset from the shifted x and y
		// in array order, so later slots paint over earlier ones.
		if (g != null) {
		    Image tempImage = glyph.getGlyph();
		    if (tempImage != null) {
			g.drawImage(tempImage, tempX+x, tempY+y, c);
		    };
		};
	    };
	};
    }

    /**
     * Even with no glyph, slot 0 gets a NORTH_WEST INSIDE glyph with no image, so the glyph array
     * exists and the icon's size equals the base image's.
     */
    public AugmentedImageIcon(Image image) {
	this(image, null, UNDEFINED, UNDEFINED);
    }

    public AugmentedImageIcon(Image image, Image glyph) {
	this(image, glyph, UNDEFINED, UNDEFINED);
    }

    public AugmentedImageIcon(Image image, int position, int location) {
	this(image, null, position, location);
    }

    public AugmentedImageIcon(Image image, Image glyph,
			      int position, int location) {
	// The base image must be set before setGlyph, because placing a glyph reads the base image's
	// size.
	super(image);
	setGlyph(glyph, position, location);
    }

    public AugmentedImageIcon(Image image, Image glyph, Point origin) {
	super(image);
	setGlyph(glyph, origin);
    }

    /**
     * UNDEFINED keeps the explicit origin. INSIDE and OUTSIDE are matched by their values in
     * computeGlyphOrigin, and every other location is a pixel offset.
     */
    public static final int UNDEFINED = -1;
    public static final int INSIDE = Integer.MAX_VALUE;
    public static final int OUTSIDE = Integer.MIN_VALUE;

    private Glyph[] glyphs;
    /**
     * The top-left of the aggregate box relative to the base image. Its components are never
     * positive, because the box starts at 0,0.
     */
    private Point iconOrigin;
    private int height, width;
    private Object data=null;

    /**
     * Builds a mutable glyph with a null origin; computeGlyphOrigin fills in the origin once the
     * glyph is stored in an icon.
     */
    public static Glyph createGlyph(final Image image,
				    final int position,
				    final int location) {
	AugmentedImageIcon.Glyph tempGlyph;
	tempGlyph = new AugmentedImageIcon.Glyph() {
		public void setGlyph(Image glyph) {
		    this.glyph=glyph;
		}
	     
		public Image getGlyph() {
		    return glyph;
		}
	     
		public void setPosition(int position) {
		    this.position=position;
		}

		public int getPosition() {
		    return position;
		}

		public void setLocation(int location) {
		    this.location = location;
		}

		public int getLocation() {
		    return location;
		}
	     
		public void setOrigin(Point origin) {
		    this.origin=origin;
		}

		public Point getOrigin() {
		    return origin;
		}

		public void setData(Object data) {
		    this.data = data;
		}
		
		public Object getData() {
		    return this.data;
		}

		private Image glyph;
		private int position;
		private int location;
		private Point origin;
		private Object data;
	    };
	tempGlyph.setGlyph(image);
	tempGlyph.setPosition(position);
	tempGlyph.setLocation(location);
	tempGlyph.setOrigin(null);
	return tempGlyph;
    }

    /**
     * Because position and location stay UNDEFINED, computeGlyphOrigin keeps this origin, or 0,0
     * when point is null.
     */
    public static Glyph createGlyph(Image image, Point point) {
	AugmentedImageIcon.Glyph glyph = 
	    createGlyph(image,UNDEFINED, UNDEFINED);
	if (point != null) {
	    glyph.setOrigin(point);
	} else {
	    glyph.setOrigin(new Point(0,0));
	};
	return glyph;
    }
};
