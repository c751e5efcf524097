// Stands in for the backend's refusal: {"success":false,"message":msg,"data":null}.
package standin;

public class Fail extends RuntimeException {
    public Fail(String message) {
        super(message);
    }
}
