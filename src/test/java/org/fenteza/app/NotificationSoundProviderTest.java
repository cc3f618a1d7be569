/*
 * Robolectric tests of the sound content provider through a ContentResolver. The provider must
 * serve a raw sound byte for byte and rebuild a copy that was emptied on disk. It must also
 * describe only known sounds, giving name, size and ogg type, and reject every write and every
 * unknown file.
 */
package org.fenteza.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class NotificationSoundProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Matches the tv definition's sound URI; unknown names a file absent from the channel table.
     */
    private final Uri tv = Uri.parse("content://org.fenteza.app.notificationsounds/fu_tv.ogg");
    private final Uri unknown = Uri.parse("content://org.fenteza.app.notificationsounds/fu_radio.ogg");

    /**
     * Reads a stream to its end and always closes it, even when reading fails.
     */
    private static byte[] read(InputStream input) throws IOException {
        try (InputStream in = input) {
            return in.readAllBytes();
        }
    }

    @Test
    public void servesTheRawSoundAndReplacesAnEmptiedCopy() throws IOException {
        byte[] raw = read(context.getResources().openRawResource(R.raw.fu_tv));
        // Guards against a vacuous pass, since two empty arrays would compare equal.
        assertTrue(raw.length > 0);
        assertArrayEquals(raw, read(resolver.openInputStream(tv)));

        // Truncates the stored copy to zero bytes. The next read must still return the raw
        // resource, so the test fails if the emptied file is served as it is.
        new FileOutputStream(new File(context.getFilesDir(), "notification-sounds/fu_tv.ogg")).close();
        assertArrayEquals(raw, read(resolver.openInputStream(tv)));
    }

    @Test
    public void describesKnownSoundsOnly() throws IOException {
        long size = read(context.getResources().openRawResource(R.raw.fu_tv)).length;
        try (Cursor cursor = resolver.query(tv, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("fu_tv.ogg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // SIZE must equal the byte length of the raw resource read above.
            assertEquals(size, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("audio/ogg", resolver.getType(tv));
        // For unknown files both query and getType give null rather than throwing.
        assertNull(resolver.query(unknown, null, null, null, null));
        assertNull(resolver.getType(unknown));
    }

    @Test
    public void refusesWritesAndUnknownSounds() {
        // Data changes throw UnsupportedOperationException. Opening for read-write throws
        // FileNotFoundException, the same failure as an unknown sound.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(tv, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(tv, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(tv, null, null));
        assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(tv, "rw"));
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(unknown));
    }
}
