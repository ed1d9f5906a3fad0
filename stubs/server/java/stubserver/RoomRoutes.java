package stubserver;

/** Server replacement: the endpoints of the live room and the live-ended screen. */
class RoomRoutes {

    static void register(StubServer server) {
    }
}
