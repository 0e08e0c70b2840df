/*
 * Maps five sticker sets to slash-separated strings. getName() returns that string, such as
 * "stickers/flower", not the constant name "FLOWER".
 */
package selfie.photo.editor.photoeditor.collagemaker.Enum;

import java.io.Serializable;

public enum StickerEnum implements Serializable {
    FLOWER("stickers/flower"),
    TEXT("stickers/text"),
    GOGGLES("stickers/goggles"),
    EMOJIS("stickers/emojis"),
    EMOJI("stickers/emoji");
    private String name;

    public String getName() {
        return name;
    }

    StickerEnum(String name) {
        this.name = name;
    }
}
