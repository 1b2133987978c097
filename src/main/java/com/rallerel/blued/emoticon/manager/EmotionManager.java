package com.rallerel.blued.emoticon.manager;

import com.rallerel.blued.emoticon.model.EmoticonModel;
import com.rallerel.blued.emoticon.model.EmoticonPackageModel;

import java.io.File;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.EmotionGridAdapter;

/** The emoticon packages of the app: the system package holds the app's emoji set. */
public class EmotionManager {
    private static EmoticonPackageModel sysPackage;
    /** Packs downloaded from web pages, by pack code. */
    private static final Map<String, EmoticonPackageModel> downloaded = new LinkedHashMap<>();

    /** The system emoticon package (built once, then shared). */
    public static synchronized EmoticonPackageModel getSystemPackage() {
        if (sysPackage == null) {
            EmoticonPackageModel pack = new EmoticonPackageModel();
            pack.id = "system";
            pack.name = "Emoji";
            pack.icon = EmotionGridAdapter.EMOTIONS[0];
            for (String code : EmotionGridAdapter.EMOTIONS) {
                pack.emoticons.add(new EmoticonModel(EmoticonModel.TYPE_EMOTICON, code));
            }
            sysPackage = pack;
        }
        return sysPackage;
    }

    /** Builds the system package at start. */
    public static void initDefaultEmotion() {
        getSystemPackage();
    }

    /** Drops the packages (at logout); the system package is built again when next asked for. */
    public static synchronized void clear() {
        sysPackage = null;
        downloaded.clear();
    }

    /**
     * Adds a pack downloaded from a web page: a zip of images, in a folder named by the pack code
     * (else the file's name is the code); each image's name is the code it writes into the text.
     * Null when the file is missing or no zip of images.
     */
    public static synchronized EmoticonPackageModel addEmotionPack(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        EmoticonPackageModel pack = new EmoticonPackageModel();
        String base = file.getName().replaceFirst("\\.[^.]*$", "");
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                int slash = name.lastIndexOf('/');
                String image = name.substring(slash + 1);
                if (pack.id == null && slash > 0) {
                    pack.id = name.substring(0, name.indexOf('/'));
                }
                if (image.matches("(?i).+\\.(png|gif|jpe?g|webp)")) {
                    pack.emoticons.add(new EmoticonModel(EmoticonModel.TYPE_EMOTICON, image.replaceFirst("\\.[^.]*$", "")));
                }
            }
        } catch (java.io.IOException e) {
            return null;
        }
        if (pack.emoticons.isEmpty()) {
            return null;
        }
        pack.id = pack.id == null ? base : pack.id;
        pack.name = pack.id;
        pack.icon = pack.emoticons.get(0).code;
        downloaded.put(pack.id, pack);
        return pack;
    }

    /** Removes a downloaded pack (the system pack stays); false when there is no such pack. */
    public static synchronized boolean deleteEmotionPack(String id) {
        return downloaded.remove(id) != null;
    }
}
