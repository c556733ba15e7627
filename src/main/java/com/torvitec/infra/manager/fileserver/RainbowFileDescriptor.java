package com.torvitec.infra.manager.fileserver;

import java.io.File;

/**
 * A file of the file server: its id, its name, its MIME type and, once downloaded, the local copy.
 */
public class RainbowFileDescriptor {
    /** RESOLVING while only the id is known, RESOLVED once the server's descriptor is copied in. */
    public enum State { RESOLVING, RESOLVED }

    private State m_state;
    private String m_id;
    private String m_fileName;
    private String m_typeMIME;
    private File m_file;

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public String getFileName() {
        return m_fileName;
    }

    public void setFileName(String fileName) {
        m_fileName = fileName;
    }

    public String getTypeMIME() {
        return m_typeMIME;
    }

    public void setTypeMIME(String typeMIME) {
        m_typeMIME = typeMIME;
    }

    public File getFile() {
        return m_file;
    }

    public void setFile(File file) {
        m_file = file;
    }

    public State getState() {
        return m_state;
    }

    public void setState(State state) {
        m_state = state;
    }

    /** Takes the server's copy of this descriptor. */
    public void update(RainbowFileDescriptor descriptor) {
        m_id = descriptor.getId();
        m_fileName = descriptor.getFileName();
        m_typeMIME = descriptor.getTypeMIME();
        if (descriptor.getFile() != null)
            m_file = descriptor.getFile();
        m_state = State.RESOLVED;
    }
}
