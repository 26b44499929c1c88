/*
 * Pairs each tag field name with its jaudiotagger FieldKey. TagUtil uses the constant names as map
 * keys, so renaming one changes the keys.
 */
package com.selvanix.audio.parsers;

import org.jaudiotagger.tag.FieldKey;

/**
 * 音频文件 tag 字段
 */
public class TagParser {

    /**
     * tag 字段名及其对应的 jaudiotagger 字段
     */
    public enum FiledName {
        TITLE(FieldKey.TITLE),
        /**
         * SINGER maps to the track artist field and ARTIST to the album artist field.
         */
        SINGER(FieldKey.ARTIST),
        ALBUM(FieldKey.ALBUM),
        ARTIST(FieldKey.ALBUM_ARTIST),
        DISC(FieldKey.DISC_NO),
        TRACK(FieldKey.TRACK);

        public final FieldKey fieldKey;

        FiledName(FieldKey fieldKey) {
            this.fieldKey = fieldKey;
        }
    }
}
