/*
 * Lists the bundled English font files and the directory they sit under, so a font path is
 * TYPEFACE_DIR plus an entry.
 */
package com.nordetix.fontphoto.constant;

public class TypefaceResource {
    /**
     * Built from Constant.ASSET_FONT, giving typefaces/en_font/ with no leading slash and a
     * trailing one, and since both parts are literals it is a compile-time constant.
     */
    public static final String TYPEFACE_DIR = Constant.ASSET_FONT + "/en_font/";
    /**
     * Holds 60 file names, sorted case-insensitively and joined as is, so Abel-Regular.ttf becomes
     * typefaces/en_font/Abel-Regular.ttf. The names keep spaces, mixed case and both .ttf and .otf
     * extensions, all of which become part of the joined path. Inserting one shifts the index of
     * every later entry.
     */
    public static final String[] DEFAULT_TYPEFACES = {
            "Abel-Regular.ttf",
            "Abraham Lincoln.ttf",
            "AIRSTREA.ttf",
            "AlexBrush-Regular.ttf",
            "Allura-Regular.ttf",
            "Archistico.ttf",
            "Asap-BoldItalic.ttf",
            "BadScript-Regular.ttf",
            "BerkshireSwash-Regular.ttf",
            "Bitter-Regular.ttf",
            "Blackout Sunrise.ttf",
            "Blackout Two AM.ttf",
            "BLANCH CAPS.otf",
            "Canter Bold 3D.otf",
            "Carton.otf",
            "CODE Light.otf",
            "Cookie-Regular.ttf",
            "Devonshire-Regular.ttf",
            "Diplomata-Regular.ttf",
            "DroidSans.ttf",
            "EBGaramond-Regular.ttf",
            "Ewert-Regular.ttf",
            "FasterOne-Regular.ttf",
            "Felipa-Regular.ttf",
            "french.ttf",
            "GrandHotel.otf",
            "heather script two.ttf",
            "HennyPenny-Regular.ttf",
            "Holiday.ttf",
            "Intro Inline.otf",
            "Kalmari.ttf",
            "Langdon.otf",
            "Lavanderia Sturdy.otf",
            "League Gothic.otf",
            "LilyScriptOne-Regular.ttf",
            "Lobster.otf",
            "Lora-Bold.ttf",
            "Lora-BoldItalic.ttf",
            "Manteka.ttf",
            "MateSC-Regular.ttf",
            "McLaren-Regular.ttf",
            "MixSpotted.ttf",
            "Monofett.ttf",
            "Monoton-Regular.ttf",
            "New Press Eroded.ttf",
            "NewsCycle-Regular.ttf",
            "OldStandard-Bold.ttf",
            "ostrich-bold.ttf",
            "Parisienne-Regular.ttf",
            "Playball-Regular.ttf",
            "PoiretOne-Regular.ttf",
            "PressStart2P-Regular.ttf",
            "Radley-Italic.ttf",
            "Radley-Regular.ttf",
            "Roboto-ThinItalic.ttf",
            "Sacramento-Regular.ttf",
            "Sofia-Regular.ttf",
            "Spirax-Regular.ttf",
            "Unlock-Regular.ttf",
            "Yellowtail-Regular.ttf"
};



}
