/*
 * Stand-in for the app's back ends (the book API that RootUrls names, the chapter host of
 * ChapterUrls, images): a small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver). It
 * answers from the data set in stubs/server/data and keeps its state in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.routes.CoreRoutes;

public final class StubServer {
    /** Every module's routes; a module adds its own line. */
    private static final Routes[] ROUTES = {
            new stubserver.routes.BookInfoRoutes(),
            new CoreRoutes(),
            new stubserver.routes.LoginRoutes(),
            new stubserver.routes.HomeRoutes(),
            new stubserver.routes.CoreUtilRoutes(),
            new stubserver.routes.CoreUiRoutes(),
            new stubserver.routes.EpubRoutes(),
            new stubserver.routes.ReaderRoutes(),
            new stubserver.routes.SearchRoutes(),
            new stubserver.routes.BookHelpRoutes(),
            new stubserver.routes.UserRoutes(),
            new stubserver.routes.CartoonRoutes(),
            new stubserver.routes.WelfareRoutes(),
    };

    private final HttpServer server;
    private final ExecutorService executor;
    private final DataStore data;

    private StubServer(HttpServer server, DataStore data) {
        this.server = server;
        this.data = data;
        Router router = new Router();
        for (Routes routes : ROUTES)
            routes.register(router, data);
        server.createContext("/", router::dispatch);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
    }

    /** Starts on 127.0.0.1 at the port given, 0 for any free one. */
    public static StubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(server, DataStore.load());
        server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public DataStore data() {
        return data;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + stub.url());
    }
}
