package com.garnolor.web.common.css;

import java.io.IOException;

/**
 * Reads raw CSS file data from the application.
 */
public interface IReferencedDataReader {
    /**
     * Returns a builder with the file contents.
     * 
     * @param reference web context relative path
     * @return a string builder instance with resource contents
     * @throws IOException in case there is a problem with the file in question
     */
    public StringBuilder readReference(String reference) throws IOException;

    /**
     * Returns last modification time of the given resource.
     * 
     * @param reference web context relative path
     * @return last modification time. Returns -1 if cannot be determined.
     * @throws IOException in case the modification time cannot be read
     */
    public long readReferenceLM(String reference) throws IOException;
}
