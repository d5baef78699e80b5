// Stand-in for the app's member server (and game server), used by the tests: the game server's plain stand-in under /game (a game's server is not rebuilt): games, plays, prizes, lottery tickets.
package stubserver;

final class GameServer {

    private final MemberState state;

    GameServer(MemberApi api, MemberState state) {
        this.state = state;
    }
}
