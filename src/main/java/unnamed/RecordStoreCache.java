/*
 * Stores keyed byte blobs in an RMS record store by splitting each one into chunk records of
 * chunkSize bytes. Records 1 and 2 hold two copies of an index that lists each key's size and
 * chunk ids, followed by the free chunk ids. Record 3 holds one byte naming which of the two
 * copies is current. A write only stages data in memory and reserves chunk ids. flush writes the
 * pending chunks, then writes the index into the copy that is not current, and only then switches
 * record 3. Read, write and flush run under lock.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public class RecordStoreCache {
	private String storeName;

	/**
	 * Bytes per chunk record; flush writes every chunk at this full size.
	 */
	private int chunkSize;

	/**
	 * Length of each index record (2048 unless given); the whole serialized index has to fit in
	 * it.
	 */
	private int bufferSize;

	private ObjectList entries;

	/**
	 * Record ids above 3 that are ready for reuse; writeRecord takes them from the end of the
	 * list.
	 */
	private ObjectList freeRecords;

	/**
	 * Chunk ids replaced by a write or a failed read; they move to freeRecords only at the next
	 * flush, so they are not reused while the index on disk may still name them.
	 */
	private ObjectList dirtyRecords;

	/**
	 * Which of records 1 and 2 holds the current index; flush writes the other one.
	 */
	private int version;

	private Object lock;

	private RecordStoreCache(String name, int chunkSize) {
		this(name, chunkSize, 2048);
	}

	private RecordStoreCache(String name, int chunkSize,
			int bufferSize) {
		this.bufferSize = bufferSize;
		this.storeName = name;
		this.chunkSize = chunkSize;
		entries = new ObjectList();
		freeRecords = new ObjectList();
		dirtyRecords = new ObjectList();
		lock = new Object();
		load();
	}

	private byte[] buildBlankStore(RecordStore rst) {
		byte[] stream = new byte[bufferSize];
		RecordStoreUtil.addRecord(rst, stream);
		RecordStoreUtil.addRecord(rst, stream);
		RecordStoreUtil.addRecord(rst, new byte[] { 0x01 });
		return stream;
	}

	/**
	 * Rebuilds the in-memory lists from the current index. A store that is missing or has fewer
	 * than 3 records is deleted and recreated blank, and its zeroed index reads as no entries and
	 * no free ids.
	 */
	private void load() {
		RecordStore store = RecordStoreUtil.openStore(storeName, false);
		try {
			byte[] stream;
			if (store == null
					|| RecordStoreUtil.countRecords(store) < 3) {
				if (store != null) {
					RecordStoreUtil.closeStore(store);
				}
				RecordStoreUtil.deleteStore(storeName);
				store = RecordStoreUtil.openStore(storeName, true);
				stream = buildBlankStore(store);
				version = 1;
			} else {
				version = 0;
				byte[] ver = RecordStoreUtil
						.readRecord(store, 3);
				if (ver != null) {
					version = ver[0];
				}
				// Record 3 must name record 1 or 2; any other value falls back to record 1.
				if (version <= 0 || version > 2) {
					version = 1;
				}
				stream = RecordStoreUtil.readRecord(store,
						version);
			}
			int total = RecordStoreUtil.countRecords(store);
			// Records 1 to 3 are reserved, so the count starts at 3 and grows by each entry's
			// chunk count.
			int used = 3;
			RecordStoreUtil.closeStore(store);
			int p = 0;
			int i = 0;
			int n = ByteCodec.readInt(stream, p);
			p += 4;
			for (i = 0; i < n; ++i) {
				CacheEntry e = new CacheEntry();
				e.key = ByteCodec.readInt(stream, p);
				p += 4;
				e.size = ByteCodec.readInt(stream, p);
				p += 4;
				e.chunkIds = new int[ByteCodec.readInt(stream, p)];
				p += 4;
				for (int j = 0; j < e.chunkIds.length; ++j) {
					e.chunkIds[j] = ByteCodec.readInt(stream, p);
					p += 4;
				}
				entries.add(e);
				used += e.chunkIds.length;
			}
			n = ByteCodec.readInt(stream, p);
			p += 4;
			for (i = 0; i < n; ++i) {
				freeRecords.add(new Integer(ByteCodec.readInt(stream, p)));
				p += 4;
			}
			// Records the index does not account for are reclaimed. Example: 10 records, entries
			// using 4, 5 and 6, free list {7}: 3 + 3 + 1 = 7 < 10, so 8, 9 and 10 join the free
			// list.
			if (total > used
					+ freeRecords.size()) {
				freeUnusedRecords(total);
			}
		} catch (Throwable e) {
			RecordStoreUtil.closeStore(store);
			e.printStackTrace();
		}
	}

	/**
	 * Marks each id that an entry or the free list names, then adds each unmarked id from
	 * maxRecord down to 4 to freeRecords; ids 1 to 3 are never added.
	 */
	private void freeUnusedRecords(int maxRecord) {
		boolean[] used = new boolean[maxRecord + 1];
		int i = 0, j = 0;
		for (i = entries.size() - 1; i >= 0; --i) {
			CacheEntry e = (CacheEntry) entries
					.elementAt(i);
			for (j = e.chunkIds.length - 1; j >= 0; --j) {
				used[e.chunkIds[j]] = true;
			}
		}
		for (i = freeRecords.size() - 1; i >= 0; --i) {
			Integer k = (Integer) freeRecords.elementAt(i);
			used[k.intValue()] = true;
		}
		for (i = used.length - 1; i > 3; --i) {
			if (!used[i]) {
				freeRecords.add(new Integer(i));
			}
		}
	}

	/**
	 * Returns the staged copy while it is unflushed. Otherwise it joins the entry's chunk records
	 * in order and cuts the last one at size. Example: size 5000 with chunkSize 2048 takes 2048 +
	 * 2048 + 904 bytes. An unknown key or a store that cannot be opened gives null, even when data
	 * is staged.
	 */
	private byte[] readRecord(int key) {
		synchronized (lock) {
			RecordStore rst = RecordStoreUtil.openStore(storeName, false);
			try {
				CacheEntry entry = findEntry(key);
				if (entry == null
						|| entry.chunkIds == null
						|| rst == null) {
					return null;
				}
				if (entry.data != null) {
					// The staged array itself is returned, not a copy.
					return entry.data;
				}
				byte[] d = new byte[entry.size];
				int p = 0;
				int[] chunkIds = entry.chunkIds;
				for (int i = 0; i < chunkIds.length; ++i) {
					byte[] page = RecordStoreUtil.readRecord(rst,
							chunkIds[i]);
					// A missing chunk drops the entry and queues its ids to be freed at the next
					// flush.
					if (page == null) {
						entries.remove(entry);
						markDirty(entry.chunkIds, 0, entry.chunkIds.length);
						return null;
					}
					int remain = page.length;
					if (remain > d.length - p) {
						remain = d.length - p;
					}
					System.arraycopy(page, 0, d, p, remain);
					p += remain;
				}
				return d;
			} catch (Throwable e) {
				e.printStackTrace();
				return null;
			} finally {
				if (rst != null) {
					RecordStoreUtil.closeStore(rst);
				}
			}
		}
	}

	/**
	 * Only stages the data: the entry gets a copy of size bytes from start plus a fresh set of
	 * chunk ids, and nothing reaches the store until flush. The old chunk ids go to dirtyRecords
	 * rather than straight to the free list.
	 */
	private void writeRecord(int key, byte[] data, int start,
			int size) {
		synchronized (lock) {
			if (data == null) {
				return;
			}
			try {
				CacheEntry entry = findEntry(key);
				if (entry == null) {
					entry = new CacheEntry();
					entries.add(entry);
				} else if (entry.chunkIds != null) {
					markDirty(entry.chunkIds, 0, entry.chunkIds.length);
				}
				entry.key = key;
				entry.size = size;
				// The chunk count rounds up. Example: size 5000 with chunkSize 2048 gives 2
				// remainder 904, so 3 chunks; size 0 gives none.
				int keycount = size / chunkSize;
				if (size % chunkSize != 0) {
					keycount++;
				}
				int[] keys = new int[keycount];
				for (int i = 0; i < keys.length; ++i) {
					// With no free id left the slot is -1, and flush adds a new record for it.
					int idx = freeRecords.size() - 1;
					if (idx >= 0) {
						keys[i] = ((Integer) freeRecords.elementAt(idx))
								.intValue();
						freeRecords.removeAt(idx);
					} else {
						keys[i] = -1;
					}
				}
				entry.chunkIds = keys;
				entry.data = new byte[size];
				System.arraycopy(data, start, entry.data, 0, size);
			} catch (Throwable e) {
				releaseEntry(key);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes every entry with this key and puts its chunk ids above 3 straight back on the free
	 * list, without waiting for flush.
	 */
	private void releaseEntry(int id) {
		try {
			for (int i = entries.size(); --i >= 0;) {
				CacheEntry se = (CacheEntry) entries.elementAt(i);
				if (se.key != id) {
					continue;
				}
				entries.removeAt(i);
				if (se.chunkIds != null) {
					int[] k = se.chunkIds;
					int l = se.chunkIds.length;
					if (k == null) {
						continue;
					}
					try {
						for (int i1 = 0; i1 < l; ++i1) {
							if (k[i1] > 3) {
								freeRecords.add(new Integer(k[i1]));
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scanning from the end returns the most recently added match.
	 */
	private CacheEntry findEntry(int id) {
		try {
			for (int i = entries.size(); --i >= 0;) {
				CacheEntry s = (CacheEntry) entries.elementAt(i);
				if (s.key != id) {
					continue;
				}
				return s;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	private void markDirty(int[] keys, int off, int len) {
		if (keys == null) {
			return;
		}
		try {
			for (int i = 0; i < len; ++i) {
				// A -1 placeholder was never written, so it has no record to free.
				if (keys[i] > 3) {
					dirtyRecords.add(new Integer(keys[i]));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * True for any entry with the key, including one that is only staged and not yet flushed.
	 */
	private boolean containsEntry(int id) {
		try {
			for (int i = entries.size(); --i >= 0;) {
				CacheEntry s = (CacheEntry) entries.elementAt(i);
				if (s.key != id) {
					continue;
				}
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	public static RecordStoreCache open(String name, int chunkSize) {
		return new RecordStoreCache(name, chunkSize);
	}

	public static boolean contains(RecordStoreCache rsc, int key) {
		return rsc.containsEntry(key);
	}

	/**
	 * data must not be null, because its length is read before writeRecord's null check.
	 */
	public static void write(RecordStoreCache rsc, int id, byte[] data) {
		rsc.writeRecord(id, data, 0, data.length);
	}

	public static void writeRange(RecordStoreCache rsc, int id, byte[] data, int off, int len) {
		rsc.writeRecord(id, data, off, len);
	}

	public static byte[] read(RecordStoreCache rsc, int key) {
		return rsc.readRecord(key);
	}

	public static void release(RecordStoreCache rsc, int id) {
		rsc.releaseEntry(id);
	}

	/**
	 * Writes each staged entry's chunks, then serializes and commits the index. When no store
	 * exists, it first creates one with a blank layout.
	 */
	public static void flush(RecordStoreCache rsc) {
		synchronized (rsc.lock) {
			RecordStore rst = RecordStoreUtil.openStore(rsc.storeName, false);
			try {
				if (rst == null) {
					rst = RecordStoreUtil.openStore(rsc.storeName, true);
					rsc.buildBlankStore(rst);
				}
				CacheEntry entry = null;
				for (int i = rsc.entries.size(); --i >= 0;) {
					entry = (CacheEntry) rsc.entries.elementAt(i);
					if (entry.data == null) {
						continue;
					}
					byte[] data = entry.data;
					int[] chunkIds = entry.chunkIds;
					try {
						// One chunk buffer is reused, so the last chunk's bytes past the data
						// still hold the previous chunk's tail. Reads ignore those bytes because
						// they stop at size.
						byte[] chunk = new byte[rsc.chunkSize];
						int p = 0;
						for (int i1 = 0; i1 < chunkIds.length; ++i1) {
							int remain = data.length - p;
							if (remain > chunk.length) {
								remain = chunk.length;
							}
							System.arraycopy(data, p, chunk, 0, remain);
							p += remain;
							int id;
							// Ids above 3 are overwritten in place. A -1 slot gets a new record,
							// and its id replaces the -1 in chunkIds so the index built below
							// names it.
							if (chunkIds[i1] > 3) {
								id = RecordStoreUtil.writeRecord(rst, chunkIds[i1],
										chunk);
							} else {
								id = chunkIds[i1] = RecordStoreUtil.addRecord(rst,
										chunk);
							}
							// A failed write keeps the data cached and the previous index in force
							// until a later flush.
							if (id < 0) {
								RecordStoreUtil.closeStore(rst);
								return;
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					// Clearing data marks the entry as written, so reads then go to the store.
					entry.data = null;
				}
				// Index layout, all 4-byte ints: entry count; then for each entry its key, size,
				// chunk count and chunk ids; then free count and free ids. Entries are written
				// last to first. An index longer than bufferSize makes a copy throw, and the catch
				// at the end closes the store without rewriting either index record.
				byte[] buff = new byte[rsc.bufferSize];
				int p = 0;
				byte[] k = ByteCodec.toBytes(rsc.entries.size());
				System.arraycopy(k, 0, buff, 0, 4);
				p += 4;
				for (int i = rsc.entries.size(); --i >= 0;) {
					entry = (CacheEntry) rsc.entries.elementAt(i);
					// Each entry takes 12 bytes plus 4 per chunk, for example 24 bytes for 3
					// chunks.
					k = new byte[12 + (entry.chunkIds.length << 2)];
					int p2 = 0;
					byte[] h = ByteCodec.toBytes(entry.key);
					System.arraycopy(h, 0, k, 0, 4);
					p2 += 4;
					h = ByteCodec.toBytes(entry.size);
					System.arraycopy(h, 0, k, 4, 4);
					p2 += 4;
					h = ByteCodec.toBytes(entry.chunkIds.length);
					System.arraycopy(h, 0, k, 8, 4);
					p2 += 4;
					for (int i1 = 0; i1 < entry.chunkIds.length; ++i1) {
						h = ByteCodec.toBytes(entry.chunkIds[i1]);
						System.arraycopy(h, 0, k, p2, 4);
						p2 += 4;
					}
					System.arraycopy(k, 0, buff, p, k.length);
					p += k.length;
				}
				// Replaced chunk ids become free only now, after every staged chunk has been
				// written, so they enter the index being built.
				for (int i = rsc.dirtyRecords.size(); --i >= 0;) {
					rsc.freeRecords.add(rsc.dirtyRecords.elementAt(i));
				}
				rsc.dirtyRecords.clear();
				k = ByteCodec.toBytes(rsc.freeRecords.size());
				System.arraycopy(k, 0, buff, p, 4);
				p += 4;
				for (int i = rsc.freeRecords.size(); --i >= 0;) {
					Integer ki = (Integer) rsc.freeRecords.elementAt(i);
					k = ByteCodec.toBytes(ki.intValue());
					System.arraycopy(k, 0, buff, p, 4);
					p += 4;
				}
				// The new index goes to the record not in use, and record 3 switches to it only
				// after that write, so a failure in between leaves the previous index current.
				int indexRecord = rsc.version == 1 ? 2 : 1;
				RecordStoreUtil.writeRecord(rst, indexRecord, buff);
				RecordStoreUtil.writeRecord(rst, 3, new byte[] { (byte) indexRecord });
				RecordStoreUtil.closeStore(rst);
				rsc.version = indexRecord;
			} catch (Throwable e) {
				RecordStoreUtil.closeStore(rst);
				e.printStackTrace();
			}
		}
	}

}
