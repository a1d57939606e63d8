/*
 * Wraps record store calls so that no Throwable escapes: each failure prints its stack trace and
 * the call returns a fallback instead, null for opening or reading, -1 for writing or adding, 0
 * for counting, nothing for closing or deleting.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public class RecordStoreUtil {
    public static RecordStore openStore(String name, boolean canCreate) {
        try {
            return RecordStore.openRecordStore(name, canCreate);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null store fails inside the try and is only printed.
     */
    public static void closeStore(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static byte[] readRecord(RecordStore store, int recordId) {
        try {
            return store.getRecord(recordId);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the given id on success, so -1 alone marks failure.
     */
    public static int writeRecord(RecordStore store, int recordId, byte[] data, int offset, int length) {
        try {
            store.setRecord(recordId, data, offset, length);
            return recordId;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * data must not be null: its length is read here, outside the wrapped call's try, so null
     * throws to the caller.
     */
    public static int writeRecord(RecordStore store, int recordId, byte[] data) {
        return writeRecord(
            store, recordId, data, 0, data.length);
    }

    /**
     * Returns the id the store assigns to the new record.
     */
    public static int addRecord(RecordStore store, byte[] data, int offset, int length) {
        try {
            return store.addRecord(data, offset, length);
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int addRecord(RecordStore store, byte[] data) {
        return addRecord(
            store, data, 0, data.length);
    }

    /**
     * A failure also returns 0, which looks the same as an empty store.
     */
    public static int countRecords(RecordStore store) {
        try {
            return store.getNumRecords();
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
