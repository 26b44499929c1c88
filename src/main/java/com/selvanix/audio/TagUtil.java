/*
 * Reads and writes audio file tags through jaudiotagger, keyed by the FiledName constant names
 * such as TITLE. writeFileTags loads the file, sets each non-empty value, can replace the cover
 * art and commits to disk. readFileTags returns every field, and readAPIC decodes the first
 * artwork into a Bitmap. Each method catches any Exception, logs it with the path and returns
 * false or null.
 */
package com.selvanix.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.selvanix.audio.parsers.TagParser;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 读写音频文件 tag，键为 {@link TagParser.FiledName} 的名字
 */
public class TagUtil {
    private static final String TAG = "TagUtil";
    private static final int PICTURE_TYPE_FRONT_COVER = 3;

    public static boolean writeFileTags(String fileAbsPath, Map<String, String> fieldInfo, byte[] dataSrc, String mimeType) {
        try {
            AudioFile audioFile = AudioFileIO.read(new File(fileAbsPath));
            // Creates and attaches a default tag when the file has none, so a file without tags
            // can still be written.
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            for (TagParser.FiledName name : TagParser.FiledName.values()) {
                String value = fieldInfo.get(name.name());
                // Null or empty values are skipped, so they leave the existing field unchanged
                // rather than clearing it. A null map throws inside the try and yields false.
                if (!TextUtils.isEmpty(value)) {
                    tag.setField(name.fieldKey, value);
                }
            }
            if (dataSrc != null) {
                Artwork artwork = ArtworkFactory.getNew();
                artwork.setBinaryData(dataSrc);
                artwork.setMimeType(mimeType);
                artwork.setPictureType(PICTURE_TYPE_FRONT_COVER);
                // Old artwork is removed first, so the file ends up with only this one picture.
                tag.deleteArtworkField();
                tag.setField(artwork);
            }
            audioFile.commit();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "writeFileTags: " + fileAbsPath, e);
            return false;
        }
    }

    public static Map<String, String> readFileTags(String fileAbsPath) {
        try {
            // Reading never commits, so the file on disk is left unchanged.
            Tag tag = AudioFileIO.read(new File(fileAbsPath)).getTagOrCreateDefault();
            Map<String, String> fieldInfo = new HashMap<>();
            for (TagParser.FiledName name : TagParser.FiledName.values()) {
                fieldInfo.put(name.name(), tag.getFirst(name.fieldKey));
            }
            return fieldInfo;
        } catch (Exception e) {
            Log.e(TAG, "readFileTags: " + fileAbsPath, e);
            return null;
        }
    }

    public static Bitmap readAPIC(String fileAbsPath, BitmapFactory.Options opts) {
        try {
            Artwork artwork = AudioFileIO.read(new File(fileAbsPath)).getTagOrCreateDefault().getFirstArtwork();
            if (artwork == null) {
                return null;
            }
            byte[] data = artwork.getBinaryData();
            // opts goes to BitmapFactory; for example, inSampleSize 2 halves both dimensions.
            // Bytes it cannot decode give null.
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            Log.e(TAG, "readAPIC: " + fileAbsPath, e);
            return null;
        }
    }
}
