package app.media.exo.core.extractor.avi;

/** The start of an AVI strl list: its size, the size of its strh chunk and the stream type (vids, auds). */
public class StreamHeader {
    private int listSize;
    private int headerSize;
    private String type;

    public int getListSize() {
        return listSize;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(int headerSize) {
        this.headerSize = headerSize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
