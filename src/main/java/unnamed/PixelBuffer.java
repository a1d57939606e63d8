package unnamed;

/**
 * Plain holder for a size, a color array and a data byte array, with no behaviour.
 */
final class PixelBuffer {
    int width;
    int height;
    
    int[] colors;
    byte[] data;
}
