package a.a.a.a;

/**
 * One resource of an EPUB (an item of its OPF manifest): its id, its path inside the zip and its
 * media type.
 */
public final class j {
    public final String id;
    private final String href;
    public final String mediaType;

    public j(String id, String href, String mediaType) {
        this.id = id;
        this.href = href;
        this.mediaType = mediaType;
    }

    /** The path inside the zip, from its root. */
    public String g() {
        return href;
    }
}
