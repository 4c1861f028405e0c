package candle.kjr.util;

import candle.kjr.JR_Utility;
import candle.kjr.resource.HeadlessBundle;
import candle.kjr.resource.ResourceLoaderPeer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 *   Loads images either as resources from the classpath or from a URL.   
 *
 * @see  candle.kjr.JR_Utility#getResourceBaseURL
 */

public class ImageLoader implements ResourceLoaderPeer
{
   public static final String IBMCopyright = "Copyright Example Vendor Corp. All Rights Reserved.";
   static Unit unit=null;                                      // Trace object
   static{unit = new Unit("ImageLoader","candle.kjr.util","1.5");};

   /**
    * One tracker is shared by every loader; MediaTracker needs a component, so a bare Panel serves
    * as that component.
    */
   private static MediaTracker mediaTracker = new MediaTracker(new Panel());

   // Image cache keyed by resource name
   private Hashtable imageCache;
   static final long serialVersionUID = 262144L;

/**
 * Constructs a new ImageLoader object with a default image cache.
 */
public ImageLoader()
{
    super();
    imageCache = new Hashtable();
}
/**
 * Constructs a new ImageLoader object from the specified initial capacity.
 *
 * @param size the initial capacity 
 */
public ImageLoader(int size)
{
    super();
    imageCache = new Hashtable(size);
}
/**
 * Constructs a new ImageLoader object from the specified initial capacity and load factor.
 *
 * @param size the initial capacity 
 * @param loadFactor the fill level that initiates automatic expansion
 */
public ImageLoader(int size, float loadFactor)
{
    super();
    imageCache = new Hashtable(size, loadFactor);
}
/**
 *   Returns an image from a file.  
 *
 *   @param pathName path of the image on the classpath
 *   @param fileName name of the image file
 *   @return image pointed to by fileName or null if there is a problem
 */
public Image getImage(String pathName, String fileName)
{
   Function f = null;
   BufferedImage image = null;  
   
   try
   {
   		// The leading '/' makes the name absolute on the classpath, so getImage(String) adds no
   		// second one: "icons" and "a.gif" give "/icons/a.gif".
   		image = getImage("/" + pathName + "/" + fileName);
   }
   catch(Exception e)
   {
   		if (f.isTracing(classOf.Error)) f.print("Exception: " + e);
   }
     
   return image;
}
   /**
     *  Loads an image.
     *  @param imageFile filename/URL of Image, also used as the key in the internal Hashtable
     *  @return the loaded image or null if there is a problem
     */
public BufferedImage getImage(String imageFile)
{
        Function f = unit.entry(entryOf.Public, "getImage(String)");

        BufferedImage image = null;

        Toolkit toolkit = Toolkit.getDefaultToolkit(); // get's default toolkit...
        // Class.getResourceAsStream resolves a name starting with '/' from the classpath root;
        // without it the name would be relative to this class's package.
        if (imageFile != null)
                if(!imageFile.startsWith("/"))            // if this is not a URL then must
                    imageFile = "/" + imageFile;          // prepend '/' to point to root of CP
  			
        //  ... first, look for "cached" image before loading from disk or net
        image = (BufferedImage) imageCache.get(imageFile);
        // Only a cache miss loads; a hit hands every caller the same BufferedImage instance.
        if(image == null)
        {
	    try
            {
                InputStream resourceStream = this.getClass().getResourceAsStream(imageFile);

                // Lookups run in order: exact name, whole name lower-cased, whole name
                // upper-cased, then the resource base URL. "/Img/Logo.GIF" also tries
                // "/img/logo.gif" and "/IMG/LOGO.GIF", directories included.
                if (resourceStream == null)
                {	String cpVar = imageFile.toLowerCase();
                        resourceStream = this.getClass().getResourceAsStream(cpVar);

                        if (resourceStream == null)
                        {
                            cpVar = imageFile.toUpperCase();
                            resourceStream = this.getClass().getResourceAsStream(cpVar);
        
                            if (resourceStream == null)
                            {
                                // ... finally try relative to the resource base URL
                                try
                                {
                                    // Drop the leading '/': resolved against a base URL, an
                                    // absolute path would replace the base's path instead of
                                    // extending it.
                                    imageFile = imageFile.substring(1);
                                    URL imageURL = new URL(JR_Utility.getResourceBaseURL(), imageFile);
                                    resourceStream = imageURL.openStream();
        
                                } catch (MalformedURLException mfu)
                                {
                                    if(f.isTracing(classOf.Error)) f.print("EXCEPTION During image load--->:"+mfu);
                                } catch(Exception e)
                                {
                                    if(f.isTracing(classOf.Error))
                                        f.print("EXCEPTION During image load--->:"+e);
                                }
                            }
                        }
                }
                // getImageFromFile closes the stream whether reading succeeds or fails.
                if (resourceStream != null)
                    image = getImageFromFile(resourceStream ,toolkit);

                //since the above method has logged any exceptions for this image
                //...we now want to add to the imageCache only those images that
                //are not null.
                if(image != null)
                {
                        // Waits at most 100 ms for the images tracked under ID 0.
                        Thread.currentThread().yield();
                        mediaTracker.addImage(image,0);
                        mediaTracker.waitForAll(100);

                        // Failed loads are not cached, so the next call retries every lookup.
                        imageCache.put(imageFile, image);
                }

            } catch (Exception e)
            {
                f.print("EXCEPTION: '"+e.toString()+"', loading image id: "+imageFile);
            }
        }

        return (BufferedImage) f.exitFunction(image);
}

/**
 *
 *  Loads and returns a BufferedImage configured for transparency. This differs
 *  from getImage(String) above in that it reads the given stream and creates
 *  a BufferedImage object as the target object.  
 *
 */
public BufferedImage getImageFromFile(InputStream reader, Toolkit toolkit) throws IOException
{
    // Reads the whole stream, decodes it with the toolkit and copies it into an ARGB image. A null
    // or empty stream throws NullPointerException; IOException is rethrown after closing; data
    // with no positive size returns null.
    Function f = unit.entry(entryOf.Public, "getImageFromFile(InputStream,Toolkit)");

    byte[]	imageData[] = new byte[1][];
    Image       image = null;   // raw image from toolkit
    ImageIcon   icon  = null;


    try
    {
    	if (reader == null)
    	   throw new NullPointerException("stream == null");
    
        byte	buf[] = null;
        int	count;
        BufferedInputStream in = new BufferedInputStream(reader);
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
    
        imageData[0] = new byte[1024];
        buf = imageData[0];
        while ((count = in.read(buf)) > 0)
            out.write(buf, 0, count);
        // Closing the buffered wrapper also closes the caller's stream.
        in.close();
        out.flush();
        buf = out.toByteArray();
        
        imageData[0] = buf;
    }
    catch (IOException e)
    {
        if(f.isTracing(classOf.Error)){
            f.print("EXCEPTION: Image load unsuccessful " + e.toString());
            f.print("EXCEPTION: image " + reader);
        }
        reader.close();   // closed on failure too
        throw e;
    }
    
    if (imageData[0] == null)
    {
        if(f.isTracing(classOf.Detail)) f.print("WARNING: image " + reader + " not found");
        throw new NullPointerException("image not found");
    }
    
    // An empty stream ends here; getImage(String) catches and logs the exception.
    if (imageData[0].length == 0)
    {
        if(f.isTracing(classOf.Detail)) f.print("WARNING: image " + reader + " is zero-length");
        throw new NullPointerException("image is zero-length");
    }


    //
    // ok...got the image, now finish processing...
    //

    image = toolkit.createImage(imageData[0]);
    // ImageIcon loads the toolkit image before returning, so its size is known here; undecodable
    // data leaves it non-positive.
    icon = new ImageIcon(image);

    BufferedImage  convertedImage = null;
    if (icon != null)
    {
        if (icon.getIconWidth() > 0 && icon.getIconHeight() > 0)
        {
            convertedImage = new BufferedImage ( icon.getIconWidth(),
                                                 icon.getIconHeight(),
                                                 BufferedImage.TYPE_INT_ARGB);
            Graphics2D big = convertedImage.createGraphics();
            // Src copies source pixels, alpha included, instead of blending them over the blank
            // target.
            big.setComposite(AlphaComposite.Src);
            big.drawImage(image, 0, 0, null);
            big.dispose();
        }
    }
    return (BufferedImage) f.exitFunction(convertedImage);
}

/**
 * Returns null unless bundle is non-null, type is Image or a supertype, and value is a String
 * naming a file under the bundle's resource base; any exception also gives null.
 */
public Object load(HeadlessBundle bundle, Object value, Class type)
{
   Image image = null;

   try
   {
	   if (bundle != null)
	   {
	      if (type.isAssignableFrom(Image.class))
	      {
	         if (value instanceof String)
			 {
	            image = getImage(bundle.getResourceBase(), (String) value);
	         }
	      }
	   }
   }
   catch(Exception e)
   {
   }

   return(image);
}  

}  // end class
