package stubserver;

/** Server replacement: the endpoints of the comment and publisher (east-mark) screens. */
class CommentRoutes {

    static void register(StubServer server) {
    }
}
