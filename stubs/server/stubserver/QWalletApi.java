// Stand-in for the app's member server (and game server), used by the tests: the QWallet paths (api/valueCard/*.do).
package stubserver;

final class QWalletApi {

    private final MemberState state;

    QWalletApi(MemberApi api, MemberState state) {
        this.state = state;
    }
}
