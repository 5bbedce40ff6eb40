/*
 * Reads the asset's chunk headers once, in file order, and keeps in left the number of bytes the
 * RIFF form still claims, so each list is checked against that count before its body is skipped.
 * Any I/O failure, a short read included, also ends as IllegalArgumentException.
 */
package soundfont;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Checks that an asset is a SoundFont 2 file: a RIFF form of type "sfbk" holding the INFO, sdta
 * and pdta lists in that order, each within the form. A bad or unreadable file throws
 * IllegalArgumentException, which the channel host answers as an error to Dart.
 */
public final class SoundFontValidator {
    private static final String[] LISTS = {"INFO", "sdta", "pdta"};

    public static void validate(@NonNull AssetManager manager, @NonNull String name) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(manager.open(name)))) {
            expect(in, "RIFF", name);
            long left = readSize(in);
            expect(in, "sfbk", name);
            // The RIFF size covers the form type that was just read.
            left -= 4;
            for (String list : LISTS) {
                expect(in, "LIST", name);
                long size = readSize(in);
                expect(in, list, name);
                // Bodies are padded to an even length: a size of 5 gives padded 6, so the list
                // needs 8 + 6 = 14 bytes of the form.
                long padded = size + (size & 1);
                // A size below 4 leaves no room for the list type that was already read.
                if (size < 4 || 8 + padded > left) throw bad(name, list + " list does not fit in the file");
                if (in.skipBytes((int) (padded - 4)) != padded - 4) throw bad(name, list + " list is cut short");
                left -= 8 + padded;
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(name + " is not a SoundFont 2 file: " + e, e);
        }
    }

    private static void expect(DataInputStream in, String id, String name) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        if (!Arrays.equals(b, id.getBytes(StandardCharsets.US_ASCII))) {
            throw bad(name, "no " + id + " chunk");
        }
    }

    private static long readSize(DataInputStream in) throws IOException {
        // Sizes are little-endian: bytes 10 00 00 00 read as 0x10000000 and reverse to 16, and the
        // mask keeps values above 2^31 positive.
        return Integer.reverseBytes(in.readInt()) & 0xffffffffL;
    }

    private static IllegalArgumentException bad(String name, String why) {
        return new IllegalArgumentException(name + " is not a SoundFont 2 file: " + why);
    }
}
