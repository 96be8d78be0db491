/*
 * Maps a file name to the drawable resource ID used as its icon in the content library. The
 * lowercase text after the last dot is looked up in one of two static extension tables, and a
 * feature toggle picks the table. The same toggle also picks the fallback icon, but only once,
 * when the class loads. Each instance resolves its icon once in the constructor and keeps it, and
 * getIconForFile wraps that for one-off calls.
 */
package net.quaritor.mobicontrol.contentlibrary;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.StringUtils2;

public class ContentIconResolver {
    /**
     * The toggle is read once, when the class initializes, while the constructor reads it again on
     * every call. If the toggle changes at runtime, the fallback can come from one icon set and
     * the table lookup from the other.
     */
    private static final int defaultIconResId = ToggleRouter.isToggleEnabled("MC-55736") ? R.drawable.ic_content_library_default : R.drawable.app_default;
    /**
     * Keys must be lowercase, because getExtension lowercases before the lookup.
     */
    private static final Map<String, Integer> legacyIconsByExtension = new ConcurrentHashMap<>();
    /**
     * Has the same keys as the other table plus "bmp". A ".bmp" file gets its own icon only when
     * the toggle is on; with the toggle off it falls back to the default icon.
     */
    private static final Map<String, Integer> iconsByExtension = new ConcurrentHashMap<>();

    static {
        legacyIconsByExtension.put("doc", R.drawable.app_word);
        legacyIconsByExtension.put("docx", R.drawable.app_word);
        legacyIconsByExtension.put("pdf", R.drawable.app_pdf);
        legacyIconsByExtension.put("jpg", R.drawable.app_picture);
        legacyIconsByExtension.put("png", R.drawable.app_picture);
        legacyIconsByExtension.put("gif", R.drawable.app_picture);
        legacyIconsByExtension.put("xls", R.drawable.app_excel);
        legacyIconsByExtension.put("xlsx", R.drawable.app_excel);
        legacyIconsByExtension.put("avi", R.drawable.app_video);
        legacyIconsByExtension.put("mpg", R.drawable.app_video);
        legacyIconsByExtension.put("mpeg", R.drawable.app_video);
        legacyIconsByExtension.put("3gp", R.drawable.app_video);
        legacyIconsByExtension.put("mp4", R.drawable.app_video);
        legacyIconsByExtension.put("ppt", R.drawable.app_powerpoint);
        legacyIconsByExtension.put("pptx", R.drawable.app_powerpoint);
        legacyIconsByExtension.put("txt", R.drawable.app_notepad);
        legacyIconsByExtension.put("mp3", R.drawable.app_music);
        legacyIconsByExtension.put("flac", R.drawable.app_music);
        legacyIconsByExtension.put("wav", R.drawable.app_music);
        legacyIconsByExtension.put("ogg", R.drawable.app_music);
        legacyIconsByExtension.put("aac", R.drawable.app_music);
        legacyIconsByExtension.put("mid", R.drawable.app_music);

        iconsByExtension.put("doc", R.drawable.ic_content_library_word);
        iconsByExtension.put("docx", R.drawable.ic_content_library_word);
        iconsByExtension.put("pdf", R.drawable.ic_content_library_pdf);
        iconsByExtension.put("jpg", R.drawable.ic_content_library_jpeg);
        iconsByExtension.put("png", R.drawable.ic_content_library_png);
        iconsByExtension.put("gif", R.drawable.ic_content_library_gif);
        iconsByExtension.put("xls", R.drawable.ic_content_library_xls);
        iconsByExtension.put("xlsx", R.drawable.ic_content_library_xls);
        iconsByExtension.put("avi", R.drawable.ic_content_library_video);
        iconsByExtension.put("mpg", R.drawable.ic_content_library_video);
        iconsByExtension.put("mpeg", R.drawable.ic_content_library_video);
        iconsByExtension.put("3gp", R.drawable.ic_content_library_video);
        iconsByExtension.put("mp4", R.drawable.ic_content_library_video);
        iconsByExtension.put("ppt", R.drawable.ic_content_library_ppt);
        iconsByExtension.put("pptx", R.drawable.ic_content_library_ppt);
        iconsByExtension.put("txt", R.drawable.ic_content_library_note);
        iconsByExtension.put("mp3", R.drawable.ic_content_library_music);
        iconsByExtension.put("flac", R.drawable.ic_content_library_music);
        iconsByExtension.put("wav", R.drawable.ic_content_library_music);
        iconsByExtension.put("ogg", R.drawable.ic_content_library_music);
        iconsByExtension.put("aac", R.drawable.ic_content_library_music);
        iconsByExtension.put("mid", R.drawable.ic_content_library_music);
        iconsByExtension.put("bmp", R.drawable.ic_content_library_bmp);
    }

    /**
     * Set once in the constructor and never changed afterwards.
     */
    private final int iconResId;

    /**
     * fileName must not be null, because FileExtensions.getExtension calls lastIndexOf on it.
     */
    public ContentIconResolver(String fileName) {
        final String extension = FileExtensions.getExtension(fileName);
        final Integer icon;
        // Read on every construction, so resolvers created at different times can disagree if the
        // toggle flips.
        if (ToggleRouter.isToggleEnabled("MC-55736")) {
            icon = iconsByExtension.get(extension);
        } else {
            icon = legacyIconsByExtension.get(extension);
        }
        // The default covers both a missing extension and an unknown one. For example,
        // "Report.PDF" gives "pdf" and the PDF icon; "notes" gives "" and the default;
        // "archive.zip" gives a null lookup and the default.
        this.iconResId = StringUtils2.isEmpty((CharSequence) extension) || icon == null ? defaultIconResId : icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Builds a throwaway resolver just to read its result.
     */
    public static int getIconForFile(String fileName){
      return   new ContentIconResolver(fileName).getIconResId();
    }
}
