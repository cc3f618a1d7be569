/*
 * Serves bundled notification sounds as read-only content so other components can play them by
 * URI. At creation each channel definition's raw resource is copied into a "notification-sounds"
 * folder under the app's files directory. Every read entry point first turns the URI into a
 * definition, and an unknown URI gives null or FileNotFoundException. A missing sound file is
 * recopied on demand before it is opened or measured. Every write entry point throws
 * UnsupportedOperationException.
 */
package org.fenteza.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class NotificationSoundProvider extends ContentProvider {
    static final String AUTHORITY = "org.fenteza.app.notificationsounds";

    @Override
    public boolean onCreate() {
        // Copying happens eagerly, but any failure is ignored because openFile and rawLength copy
        // again when they need the file.
        for (NotificationChannels.Definition definition : NotificationChannels.DEFINITIONS) {
            try {
                copySound(definition);
            } catch (IOException ignored) {
            }
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // getType, query and openFile all accept only URIs that definition() resolves.
        return definition(uri) == null ? null : "audio/ogg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        NotificationChannels.Definition definition = definition(uri);
        if (definition == null) return null;
        // A null projection defaults to the two OpenableColumns a caller needs to show and size a
        // file.
        if (projection == null) projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        MatrixCursor.RowBuilder row = cursor.newRow();
        // Unknown columns get null so the row keeps the projection's width, e.g. {SIZE, "_id"}
        // gives {file length, null}.
        for (String column : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(column)) row.add(definition.soundName + ".ogg");
            else if (OpenableColumns.SIZE.equals(column)) row.add(rawLength(definition));
            else row.add(null);
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        ParcelFileDescriptor file = openFile(uri, mode);
        // Start offset 0 and the file's stat size describe the whole file.
        return new AssetFileDescriptor(file, 0, file.getStatSize());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A null mode counts as read, and any other mode, such as "w" or "rw", is refused.
        if (mode != null && !"r".equals(mode)) throw new FileNotFoundException("Read only");
        NotificationChannels.Definition definition = definition(uri);
        if (definition == null) throw new FileNotFoundException("Unknown Feline Union sound");
        File rawSound = soundFile(definition);
        // A missing or zero-length file is recopied before it is opened.
        if (!rawSound.isFile() || rawSound.length() == 0L) {
            try {
                copySound(definition);
            } catch (IOException error) {
                throw new FileNotFoundException("Sound resource unavailable: " + error.getMessage());
            }
        }
        return ParcelFileDescriptor.open(rawSound, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    private NotificationChannels.Definition definition(Uri uri) {
        if (uri == null || !AUTHORITY.equals(uri.getAuthority())) return null;
        if (uri.getPathSegments().size() != 1) return null;
        return NotificationChannels.definitionForSoundFile(uri.getLastPathSegment());
    }

    private long rawLength(NotificationChannels.Definition definition) {
        File rawSound = soundFile(definition);
        // An existing file's length is returned even if it is zero; otherwise one copy is tried,
        // and -1 marks a failed copy.
        if (rawSound.isFile()) return rawSound.length();
        try {
            copySound(definition);
            return rawSound.length();
        } catch (IOException ignored) {
            return -1L;
        }
    }

    private File soundFile(NotificationChannels.Definition definition) {
        File directory = new File(getContext().getFilesDir(), "notification-sounds");
        return new File(directory, definition.soundFile);
    }

    // Copies the raw resource into a temporary file first and then renames it into place.
    private void copySound(NotificationChannels.Definition definition) throws IOException {
        File destination = soundFile(definition);
        File parent = destination.getParentFile();
        if (parent == null || (!parent.isDirectory() && !parent.mkdirs())) {
            throw new IOException("Cannot create sound directory");
        }
        // The temporary name is fixed per sound and opened without append, so a leftover from an
        // earlier failed copy is overwritten.
        File temporary = new File(parent, definition.soundFile + ".tmp");
        try (InputStream input = getContext().getResources().openRawResource(definition.soundRes);
             FileOutputStream output = new FileOutputStream(temporary, false)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) output.write(buffer, 0, count);
            output.flush();
            // Syncing before the rename means the published name only ever points at fully written
            // content.
            output.getFD().sync();
        }
        // When the rename fails the partial temporary file is removed before reporting the error.
        if (!temporary.renameTo(destination)) {
            temporary.delete();
            throw new IOException("Cannot publish sound file");
        }
    }
}
