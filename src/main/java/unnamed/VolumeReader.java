/*
 * Looks up keys in sorted binary volume resources, where each entry is a length-prefixed name
 * followed by a list of three-byte positions ending in a terminator equal to a fresh CharPosition.
 * An index resource of names picks which numbered volume holds a key. readMatches then scans that
 * volume forward, while readAt and resync move the stream using a byte count kept in position,
 * reopening the resource when they must go backwards. open must come before readMatches or readAt,
 * and every name read goes through one static buffer shared by all instances.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class VolumeReader {

    private String path;
    private String key;

    private InputStream stream = null;
    private DataInputStream dataStream = null;
    private boolean valid = false;
    public boolean matched = false;
    private boolean open = false;

    /**
     * Shared by all instances: readName leaves the length in byte 0 and the name bytes after it,
     * so callers must use it before the next read.
     */
    private static byte[] buffer = new byte[32];

    /**
     * Byte offset of the stream from the start of the resource, kept by hand because the stream
     * cannot seek back; each name adds 1 plus its length, each position adds 3.
     */
    private int position = 0;
    /**
     * Offset at the start of the last entry read by readMatches, or as set by setMark; resync
     * steps back from it.
     */
    private int mark = 0;

    public VolumeReader(String vol, String key, String[] index) {
        try {
            this.key = key;
            path = "/Vol".concat(vol);
            // If key or index is null the exception is swallowed and valid stays false, so open
            // and the read methods then do nothing.
            path = path.concat(Integer.toString(findVolume(key.toLowerCase(), index)));
            valid = true;
        } catch (Throwable ignored) {
        }
    }

    public VolumeReader(String vol, int number) {
        try {
            path = "/Vol" + vol + number;
            valid = true;
        } catch (Throwable ignored) {
        }
    }

    public String getKey() {
        return key;
    }

    /**
     * Counts the index names that sort at or before the keyword; with index {"b","m"}, keyword "c"
     * stops at i=1 and gives volume 11, while any keyword before "b" gives 10.
     */
    private static int findVolume(String keyword, String[] index) {
        int i = 0;
        for(int imax = index.length; i < imax
                && keyword.compareTo(index[i]) >= 0; i++);

        return i + 10;
    }

    public static String[] loadIndex(String volName) {
        String[] index = null;
        String path = "/Vol" + volName + "ix";

        Vector vector = new Vector();
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(CharPosition.class.getResourceAsStream(path));

            // Each name is copied out of the shared buffer as a String before the next read; a
            // failed or short read simply ends the list.
            while (readName(stream))
                vector.addElement(new String(buffer, 1, buffer[0]));
            int size = vector.size();
            index = new String[size];
            for (int i = 0; i < size; i++)
                index[i] = (String) vector.elementAt(i);
        } catch (Throwable ex1) {
        }
        finally {
            if (stream != null)
                try {
                    stream.close();
                }
                catch (Exception e) {
                    // пофиг
                }

        }
        return index;
    }

    public final void open() {
        if ( !valid || open )
            return;
        try {
            // A fresh stream starts at the beginning of the resource, which is why position is
            // reset to 0 here.
            stream = getClass().getResourceAsStream(path);
            dataStream = new DataInputStream(stream);
            position = 0;
            open = true;
        } catch (Throwable ignored) {
            valid = false;
        }
    }

    public final void close() {
        if (!open || dataStream == null)
            return;
        try {
            dataStream.close();
            open = false;
        }
        catch (Exception ignored) {
            valid = false;
            matched = false;
            position = 0;
            mark = 0;
        }
    }

    public final CharPosition[] readMatches() {
        if ( !valid || !open )
            return null;
        CharPosition termCharPos = new CharPosition();
        CharPosition targetCharPos = new CharPosition();
        position = 0;
        // The key is lowercased and given a length byte so it has the same layout as buffer for
        // compareKeys.
        byte[] keyBytes = key.toLowerCase().getBytes();
        int keySize = keyBytes.length;
        byte[] keyName = new byte[keySize + 1];
        keyName[0] = (byte)keySize;
        System.arraycopy(keyBytes, 0, keyName, 1, keySize);
        try {
            while(true) {
                mark = position;
                if ( !readName(dataStream) ) {
                    matched = false;
                    resync();
                    return null;
                }
                position += 1 + buffer[0];
                int compare = compareKeys(keyName, buffer);
                if (compare == 0)
                    break;
                // Entries are sorted, so a key smaller than the entry just read cannot appear
                // later; the search stops and resync rewinds to near mark.
                if (compare < 0) {
                    matched = false;
                    resync();
                    return null;
                }
                // The key is larger, so this entry's position list is skipped up to its terminator
                // before the next name is read.
                do {
                    if ( !readCharPosition(dataStream, targetCharPos) ) {
                        valid = false;
                        return null;
                    }
                    // Each position is one volume byte plus an unsigned short.
                    position += 3;
                } while ( !targetCharPos.sameAs(termCharPos) );
            }
            matched = true;
            Vector vector = new Vector(32);
            // Positions are collected until the terminator, which is not included in the result.
            do {
                CharPosition charPos = new CharPosition();
                if ( !readCharPosition(dataStream, charPos) ) {
                    valid = false;
                    return null;
                }
                position += 3;
                if ( charPos.sameAs(termCharPos) )
                    break;
                vector.addElement(charPos);
            } while (true);
            CharPosition returnVector[] = new CharPosition[vector.size()];
            vector.copyInto(returnVector);
            return returnVector;
        }
        catch (Throwable ignored) {
            valid = false;
        }
        matched = false;
        return null;
    }


    /**
     * Compares signed bytes over the shared prefix, then the shorter key sorts first; for example
     * "ab" against "abc" has an equal prefix and length 2 < 3, giving -1.
     */
    private static int compareKeys(byte a[], byte b[]) {
        int maxSize = a[0] >= b[0] ? b[0] : a[0];
        for (int i = 1; i < maxSize + 1; i++) {
            if (a[i] == b[i])
                continue;
            if (a[i] > b[i])
                return 1;
            else
                return -1;
        }
        if (a[0] == b[0])
            return 0;
        return a[0] <= b[0] ? -1 : 1;
    }

    /**
     * Returns false on a length byte of -1, a short read or any exception.
     */
    private static boolean readName(DataInputStream in) {
        try {
            buffer[0] = in.readByte();
            if ((buffer[0]) == -1)
                return false;
            int size = in.read(buffer, 1, buffer[0]);
            return (size == buffer[0]);
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Reads one volume byte, stored as a char, then a big-endian unsigned short index.
     */
    private static boolean readCharPosition(DataInputStream in, CharPosition charpos) {
        int s;
        try {
            if ((s = in.read()) == -1) {
                return false;
            } else {
                charpos.index = in.readUnsignedShort();
                charpos.volume = (char) s;
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Reopens the stream, since it only moves forward, skips to 110 bytes before mark, then reads
     * until three zero bytes in a row so position ends just after them. If mark is 110 or less it
     * stays at the start; reaching the end of the resource resets mark and reopens at the start.
     */
    public final void resync() {
        close();
        if (!valid)
            return;
        open();
        if (!valid)
            return;
        // step back a little before the mark and realign on three zero bytes
        position = mark - 110;
        if (position <= 0) {
            position = 0;
            return;
        }
        try {
            if (dataStream.skip(position) != position) {
                valid = false;
                return;
            }
            for (int nullCount = 0; nullCount != 3; ) {
                int b;
                if ((b = dataStream.read()) == -1) {
                    mark = 0;
                    close();
                    open();
                    break;
                }
                position++;
                if (b == 0) {
                    ++nullCount;
                    continue;
                }
                nullCount = 0;
            }
        } catch (Throwable ignored) {
            valid = false;
        }
    }

    /**
     * Reads the name at byte offset i, or at the current position when i is negative; a target
     * behind position reopens the stream, since skip only moves forward. With fetchLinks set, the
     * name's position list is read and discarded so position ends after its terminator.
     */
    public String readAt(int i, boolean fetchLinks) {
        if (i < 0)
            i = position;
        if (i < position) {
            close();
            open();
        }
        if (!valid || !open)
            return null;
        long skip = i - position;
        String word = null;

        try {
           if (dataStream.skip(skip) != skip)
                    return word;
            if (readName(dataStream)) {
                position = position + 1 + buffer[0];
            }
            word = new String(buffer, 1, buffer[0]);
            if (!fetchLinks)
                return word;
            CharPosition terminator = new CharPosition();

            do {
                CharPosition entry = new CharPosition();
                if (!readCharPosition(dataStream, entry)) {
                    valid = false;
                    return null;
                }
                position += 3;
                if (entry.sameAs(terminator))
                    return word;
            } while (true);
        } catch (Throwable ignored) {
        }
        return word;
    }

    /**
     * Records the current offset so a later resync steps back from it.
     */
    public final void setMark() { mark = position; }

}
