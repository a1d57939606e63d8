/*
 * Loads images either from packed resources or from plain .png files. loadImageAuto chooses
 * between them by the static useStandardLoader flag, while loadImage always takes the packed path.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageLoader {
	public static boolean useStandardLoader = false;
    private static byte[] PNG_SIGNATURE = new byte[] { -119, 80, 78, 71 };

    /**
     * The first four bytes of a packed file hold the data length, decoded by
     * ByteCodec.decodeLength. The rest is read through Config.readFully with the signature length
     * passed in. PNG_SIGNATURE is then copied over the header before Image.createImage. Any
     * failure prints the trace and returns null.
     */
    private static Image loadPacked(String fileName) {
        String phonePng = fileName + ScreenSize.imageSuffix;
        try {
            InputStream is = ImageLoader.class.getResourceAsStream(phonePng);
            byte[] header = new byte[PNG_SIGNATURE.length];
            is.read(header, 0, header.length);
            byte[] imageData = new byte[ByteCodec.decodeLength(header)];
            Config.readFully(imageData, is, PNG_SIGNATURE.length);
            is.close();
            for (int i = 0; i < PNG_SIGNATURE.length; i++) {
                imageData[i] = PNG_SIGNATURE[i];
            }
            return Image.createImage(imageData, 0, imageData.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like loadPacked, this returns null when image creation throws.
     */
    private static Image loadPng(String fileName) {
        String pngFile = fileName + ".png";
        Image image = null;
        try {
            image = Image.createImage(pngFile);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return image;
    }
    public static Image loadImage(String fileName) {
       return loadPacked(fileName);
    }
    
    public static Image loadImageAuto(String file) {
    	if(useStandardLoader) return loadPng(file);
    	return loadPacked(file);
    }
}
