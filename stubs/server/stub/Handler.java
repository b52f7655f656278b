// Stand-in for the app's back-end server (stubs/server): one endpoint of the stand-in. Each area
// class registers its handlers under the last path segment of the URL the app calls.
package stub;

public interface Handler {
    Reply handle(Request r, State s) throws Exception;
}
