package com.peltario.epubreader.archive;

import a.a.a.a.EpubResource;
import jedi.option.Option;
import jedi.option.Options;

/**
 * Resolves the links of the resource being rendered against its own path.
 */
public final class ResourceResolver {
    private final EpubResource resource;
    private boolean singlePage;

    public ResourceResolver(EpubResource resource) {
        this.resource = resource;
    }

    /** The path inside the zip that the href of the resource names. */
    public String resolve(String href) {
        return EpubBook.resolve(resource.getHref(), href);
    }

    /** The resource being rendered. */
    public Option<EpubResource> findResource() {
        return Options.option(resource);
    }

    /** Whether the resource is a page of images only, each shown as large as the page allows. */
    public boolean isSinglePage() {
        return singlePage;
    }

    public void setSinglePage(boolean singlePage) {
        this.singlePage = singlePage;
    }
}
