/*
 * Round-trips tags through real files. One helper writes a silent MP3 into a temporary folder and
 * another renders a solid red PNG. The tests write tags and cover art through XiamiSDK, then read
 * them back as a field map and a Bitmap. A missing file, an empty tag entity, and a file with no
 * picture are expected to give null or false.
 */
package com.selvanix.audio;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.selvanix.sdk.XiamiSDK;
import com.selvanix.sdk.entities.LocalSongTag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TagUtilTest {

    /**
     * The rule gives each test a fresh directory and deletes it afterwards, so the fixed name
     * song.mp3 never clashes between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An MP3 of 40 silent MPEG-1 Layer III frames, 128 kbps at 44.1 kHz. */
    private String mp3() throws Exception {
        // newFile fails if the name already exists, so mp3() can be called at most once per test.
        File file = folder.newFile("song.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < 40; i++) {
                // At 128 kbps and 44.1 kHz an MPEG-1 Layer III frame is 144 × 128000 / 44100 ≈
                // 417.96 bytes, so an unpadded frame is 417 bytes.
                byte[] frame = new byte[417];
                frame[0] = (byte) 0xFF;
                frame[1] = (byte) 0xFB;
                frame[2] = (byte) 0x90;
                out.write(frame);
            }
        }
        return file.getAbsolutePath();
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the bytes decode back to the same 4
        // by 3 size checked later.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void songTagWithPictureIsWrittenAndReadBack() throws Exception {
        String path = mp3();
        LocalSongTag tag = new LocalSongTag();
        // A non-ASCII title checks that text survives the write and the read in full.
        tag.setSongName("晴天");
        tag.setSingers("Singer");
        tag.setAlbumName("Album");
        tag.setArtistName("Album Artist");
        tag.setCdSerial(2);
        tag.setTrack(7);
        assertTrue(XiamiSDK.writeFileTags(path, tag, png(4, 3)));

        // The whole map is compared, so any extra field read back would fail the test. Disc and
        // track come back as strings.
        Map<String, String> expected = new HashMap<>();
        expected.put("TITLE", "晴天");
        expected.put("SINGER", "Singer");
        expected.put("ALBUM", "Album");
        expected.put("ARTIST", "Album Artist");
        expected.put("DISC", "2");
        expected.put("TRACK", "7");
        assertEquals(expected, XiamiSDK.readFileTags(path));
        // The picture is checked by its size, 4 by 3 as drawn by png().
        Bitmap picture = XiamiSDK.readAPIC(path, null);
        assertEquals(4, picture.getWidth());
        assertEquals(3, picture.getHeight());
    }

    @Test
    public void missingFileOrPictureIsRefused() throws Exception {
        String missing = new File(folder.getRoot(), "missing.mp3").getAbsolutePath();
        assertNull(XiamiSDK.readFileTags(missing));
        assertNull(XiamiSDK.readAPIC(missing, null));
        // An existing file given an empty tag and no picture must still be refused.
        assertFalse(XiamiSDK.writeFileTags(mp3(), new LocalSongTag(), null));
        // The map form takes two further arguments, and both are null here and in the next test.
        assertFalse(XiamiSDK.writeFileTags(missing, new HashMap<String, String>(), null, null));
    }

    @Test
    public void fileWithoutPictureGivesNoBitmap() throws Exception {
        String path = mp3();
        Map<String, String> fields = new HashMap<>();
        fields.put("TITLE", "Only title");
        assertTrue(XiamiSDK.writeFileTags(path, fields, null, null));
        assertEquals("Only title", XiamiSDK.readFileTags(path).get("TITLE"));
        // Writing a field map with no picture must leave the file without one, so readAPIC gives
        // null.
        assertNull(XiamiSDK.readAPIC(path, null));
    }
}
