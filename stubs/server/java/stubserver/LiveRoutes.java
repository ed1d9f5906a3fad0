package stubserver;

/** Server replacement: the endpoints of the live profile screens (issue: server and live profile). */
class LiveRoutes {

    static void register(StubServer server) {
    }
}
