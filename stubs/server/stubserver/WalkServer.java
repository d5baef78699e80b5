// Stand-in for the app's member server (and game server), used by the tests: the walk campaign paths (api/walk/*.do, JSON bodies).
package stubserver;

final class WalkServer {

    private final MemberState state;

    WalkServer(MemberApi api, MemberState state) {
        this.state = state;
    }
}
