package net.quaritor.mobicontrol.newenrollment.model.enrollment.errors;

/**
 * The server asks the user to read and accept a document (terms) before enrollment goes on.
 */
public class EnrollmentUrl extends EnrollmentFailure {

    /**
     * How the document is shown: as a web page or as fetched text.
     */
    public enum ContentType {
        WEB,
        TEXT
    }

    private final String url;
    private final String title;
    private final ContentType contentType;

    public EnrollmentUrl(final String url, final String title, final ContentType contentType) {
        super("Enrollment document: " + url);
        this.url = url;
        this.title = title;
        this.contentType = contentType;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public ContentType getContentType() {
        return contentType;
    }
}
