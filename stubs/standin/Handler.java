// Stands in for one endpoint of the app's backend: answers a request with the "data" of the reply envelope.
package standin;

public interface Handler {
    Object handle(Req req) throws Exception;
}
