// Stands in for a backend reply sent as it is, outside the envelope (upload answers, files, the update package).
package standin;

public final class Raw {
    final String contentType;
    final byte[] body;

    public Raw(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body;
    }
}
