/*
 * The fields are package-private, so only classes in this package read or set them.
 */
package unnamed;

/**
 * One blob of RecordStoreCache: its key, its byte size, the record ids of its chunks and, until
 * flush, its data. No behaviour.
 */
final class CacheEntry {
    int key;
    int size;
    
    int[] chunkIds;
    byte[] data;
}
