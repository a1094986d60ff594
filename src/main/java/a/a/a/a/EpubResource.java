package a.a.a.a;

/**
 * One resource of an EPUB (an item of its OPF manifest): its id, its path inside the zip and its
 * media type.
 */
public final class EpubResource {
    public final String id;
    private final String href;
    public final String mediaType;

    public EpubResource(String id, String href, String mediaType) {
        this.id = id;
        this.href = href;
        this.mediaType = mediaType;
    }

    /** The path inside the zip, from its root. */
    public String getHref() {
        return href;
    }
}
