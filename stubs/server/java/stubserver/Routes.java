package stubserver;

/** One module's routes: registers its handlers on the router, answering from the data store. */
public interface Routes {
    void register(Router router, DataStore data);
}
