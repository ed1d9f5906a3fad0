package stubserver;

/** Server replacement: the endpoints of the invite and bonus screens. */
class InviteRoutes {

    static void register(StubServer server) {
    }
}
