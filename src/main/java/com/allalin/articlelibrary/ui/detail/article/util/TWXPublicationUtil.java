/*
 * Chooses which publication XML layout to load for a device type and adapts asset file names to a
 * layout's pixel scale. XmlTypes holds each layout's logical size, scale and phone flag and
 * derives its XML file name; getXmlFileForDevice picks among the names present in a folder in a
 * fixed order per device type, and getQualifiedFilename adds the layout's @Nx suffix to image
 * names.
 */
package com.allalin.articlelibrary.ui.detail.article.util;

import com.allalin.articlelibrary.kits.TWXFileKit;

import java.util.List;

/**
 * @exclude
 */
public class TWXPublicationUtil {
    /**
     * Sizes are logical units with width the larger side; the multiplier is the pixel scale, so
     * PHONE_L is 736x414 at 3, giving 2208x1242 from getWidth and getHeight. Every tablet uses 1.
     */
    public enum XmlTypes {
        PHONE_S(568, 320, 2, true),
        PHONE_M(667, 375, 2, true),
        PHONE_L(736, 414, 3, true),

        TABLET_ANDROID7(1024, 600, 1, false),
        TABLET_ANDROID10(1280, 800, 1, false),
        TABLET_IPAD(1024, 768, 1, false);

        private final int width;
        private final int height;
        private final int multiplier;
        private final boolean isPhone;

        XmlTypes(int width, int height, int multiplier, boolean isPhone) {
            this.width = width;
            this.height = height;
            this.multiplier = multiplier;
            this.isPhone = isPhone;
        }

        public int getRawWidth() {
            return width;
        }

        public int getRawHeight() {
            return height;
        }

        public int getWidth() {
            return width * getMultiplier();
        }

        public int getHeight() {
            return height * getMultiplier();
        }

        int getMultiplier() {
            return multiplier;
        }

        public String getName() {
            return width + "x" + height;
        }

        /**
         * Only the 1024x768 size, TABLET_IPAD, maps to the plain publication.xml; each other
         * constant puts its size in the name, e.g. TABLET_ANDROID10 gives
         * publication_1280x800.xml.
         */
        String filename() {
            if (width == 1024 && height == 768) {
                return "publication.xml";
            } else {
                return "publication_" + getName() + ".xml";
            }
        }

        public boolean isPhone() {
            return isPhone;
        }

    }

    /**
     * Device types are matched without case; tablet types fall back only to tablet layouts and
     * phone types only to phone layouts, trying the exact size first. An unknown type or no listed
     * match yields publication.xml, returned without checking that the folder has it.
     */
    public static String getXmlFileForDevice(String pathAssetResources, String currentDeviceType) {
        List<String> xmlPublications = TWXFileKit.listContentsOfPath(pathAssetResources, ".xml");
        if (currentDeviceType.equalsIgnoreCase("android10")) {
            if (xmlPublications.contains(XmlTypes.TABLET_ANDROID10.filename())) return XmlTypes.TABLET_ANDROID10.filename();
            if (xmlPublications.contains(XmlTypes.TABLET_ANDROID7.filename())) return XmlTypes.TABLET_ANDROID7.filename();
            if (xmlPublications.contains(XmlTypes.TABLET_IPAD.filename())) return XmlTypes.TABLET_IPAD.filename();
        } else if (currentDeviceType.equalsIgnoreCase("android7")) {
            if (xmlPublications.contains(XmlTypes.TABLET_ANDROID7.filename())) return XmlTypes.TABLET_ANDROID7.filename();
            if (xmlPublications.contains(XmlTypes.TABLET_ANDROID10.filename())) return XmlTypes.TABLET_ANDROID10.filename();
            if (xmlPublications.contains(XmlTypes.TABLET_IPAD.filename())) return XmlTypes.TABLET_IPAD.filename();
        } else if (currentDeviceType.equalsIgnoreCase("phone_l")) {
            if (xmlPublications.contains(XmlTypes.PHONE_L.filename())) return XmlTypes.PHONE_L.filename();
            if (xmlPublications.contains(XmlTypes.PHONE_M.filename())) return XmlTypes.PHONE_M.filename();
            if (xmlPublications.contains(XmlTypes.PHONE_S.filename())) return XmlTypes.PHONE_S.filename();
        } else if (currentDeviceType.equalsIgnoreCase("phone_m")) {
            if (xmlPublications.contains(XmlTypes.PHONE_M.filename())) return XmlTypes.PHONE_M.filename();
            if (xmlPublications.contains(XmlTypes.PHONE_S.filename())) return XmlTypes.PHONE_S.filename();
            if (xmlPublications.contains(XmlTypes.PHONE_L.filename())) return XmlTypes.PHONE_L.filename();
        } else if (currentDeviceType.equalsIgnoreCase("phone_s")) {
            if (xmlPublications.contains(XmlTypes.PHONE_S.filename())) return XmlTypes.PHONE_S.filename();
            if (xmlPublications.contains(XmlTypes.PHONE_M.filename())) return XmlTypes.PHONE_M.filename();
            if (xmlPublications.contains(XmlTypes.PHONE_L.filename())) return XmlTypes.PHONE_L.filename();
        }
        return "publication.xml";
    }

    public static String getQualifiedFilename(String fileName, XmlTypes xmlType) {
        String contentExtension = TWXFileKit.getExtension(fileName);
        if (contentExtension.equalsIgnoreCase("pdf")) {
            return fileName;
        }

        if (xmlType == null || xmlType.getMultiplier() <= 1) {
            return fileName;
        }
        if (fileName.contains("@" + xmlType.getMultiplier() + "x.")) {
            return fileName;
        }
        int lastDot = fileName.lastIndexOf('.');
        if (lastDot != -1) {
            fileName = fileName.substring(0, lastDot) + "@" + xmlType.getMultiplier() + "x" + fileName.substring(lastDot);
        }
        return fileName;
    }

    /**
     * Rounds half up to the nearest whole number, so 12.5 gives 13 and 12.4 gives 12, then narrows
     * the long result to int.
     */
    public static int getEffectiveDimension(double frame) {
        return (int) Math.round(frame);
    }

    /**
     * Returns its argument as given, null included.
     */
    public static TWXPublicationUtil.XmlTypes getPublicationXmlType(TWXPublicationUtil.XmlTypes xmlType) {
        return xmlType;
    }
}
